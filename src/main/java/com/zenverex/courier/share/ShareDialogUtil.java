/*
 * Builds a bottom-anchored share sheet that lists four social platforms and hands the chosen one,
 * with the caller's title, text, link and image, to the Umeng ShareAction API. A static block
 * fills shareList from three parallel arrays. ShareAdapter renders that list in the grid, and the
 * grid's click listener reads the same list by position, so a grid position is also a list index.
 * Before sharing, the link passes through decoder, which URL-encodes only the merchantName query
 * value.
 */
package com.zenverex.courier.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenverex.courier.R;
import com.zenverex.courier.activity.ShareUtil;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.NetUtils;
import com.zenverex.courier.utils.ToastUtil;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.net.URLEncoder;
import java.util.ArrayList;

public class ShareDialogUtil {

    /**
     * Filled once by the static block and read by the adapter and the click callbacks; this one
     * mutable list is shared by every dialog.
     */
    public static ArrayList<ShareUiBean> shareList = new ArrayList<ShareUiBean>();

    public static int[] iconId = {R.drawable.wei_xin_circle, R.drawable.wei_xin,R.drawable.qq_friend,R.drawable.qq_zone};

    public static String[] titles = {"朋友圈", "微信", "QQ", "QQ空间"};

    public static SHARE_MEDIA[] platforms = {SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};

    static {
        // Entry i of iconId, titles and platforms forms one item, and the loop runs to
        // iconId.length, so titles and platforms must be at least that long.
        for (int i = 0; i < iconId.length; i++) {
            shareList.add(new ShareUiBean(iconId[i], titles[i], platforms[i]));
        }
    }

    /**
     * The context must be an Activity because the share action casts it. If imageUrl is null or
     * zero-length, the app icon is sent instead.
     */
    public static void showShareDialog(final Context context,String shareTitle,String shareContent,String shareUrl,String imageUrl) {
        final AlertDialog shareDialog = new AlertDialog.Builder(context, R.style.Dialog).create();
        shareDialog.setCancelable(true);
        shareDialog.setCanceledOnTouchOutside(true);
        // show() runs before the window is configured, so the custom layout replaces the content
        // created while showing. The attributes then make the window full width and content
        // height, pinned to the bottom.
        shareDialog.show();

        Window window = shareDialog.getWindow();
        window.setContentView(R.layout.pop_share_layout);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.showDialogAnimation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        View cancleBtn = window.findViewById(R.id.pop_share_cancle);
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });

        GridView pop_share_gv = (GridView) window.findViewById(R.id.pop_share_gv);
        // A fully transparent selector removes the grid's default touch highlight.
        pop_share_gv.setSelector(new ColorDrawable(0));
        pop_share_gv.setAdapter(new ShareAdapter(context));
        pop_share_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {


                // Positions 0 and 1 are WEIXIN_CIRCLE and WEIXIN. When either ShareUtil credential
                // is null they only show a toast; nothing is shared and the dialog stays open.
                if (position < 2 && (ShareUtil.Appid == null || ShareUtil.AppSecret == null)){
                    ToastUtil.getInstance(context).showToast("暂未开放该分享，请使用其它分享");
                }else if (!NetUtils.isNetworkConnected(context)) {
                    ToastUtil.getInstance(context).showToast("请检查您的网络.....");
                    return;
                }else {
                    // Only a successful result closes the sheet. On error or cancel it stays open
                    // so another platform can be picked, and each toast names the platform through
                    // the captured position.
                    UMShareListener umShareListener = new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA arg0) {
                            shareDialog.dismiss();
                            Toast.makeText(context, shareList.get(position).getTitle() + "分享成功", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onError(SHARE_MEDIA arg0, Throwable arg1) {
                            Toast.makeText(context, shareList.get(position).getTitle() + "分享失败", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA arg0) {
                            Toast.makeText(context, "你取消了" + shareList.get(position).getTitle() + "分享", Toast.LENGTH_LONG).show();
                        }
                    };
                    
                    // The loading dialog is stored in the sharing library's static Config.dialog
                    // field before share() is called.
                    Config.dialog = DialogUtil.createLoadingDialog(context, "请稍后");
                    ShareAction sa = new ShareAction((Activity) context)
                            .setPlatform(shareList.get(position).getPlatform())
                            .setCallback(umShareListener)
                            .withText(shareContent)
                            .withTitle(shareTitle)
                            .withTargetUrl(decoder(shareUrl));

                    // TextUtils.isEmpty treats null and zero-length alike, so either one falls
                    // back to the bundled app icon.
                    if (!TextUtils.isEmpty(imageUrl)) {
                        UMImage image = new UMImage(context, imageUrl);
                        sa.withMedia(image);
                    }else {
                        UMImage image = new UMImage(context, R.mipmap.app_icon1);
                        sa.withMedia(image);
                    }
                    
                    sa.share();
                }
            }
        });
    }

    static String decoder(String url){
        try {
            String key = "?";
            int iv = url.indexOf(key);
            if (iv != -1) {
                // The prefix keeps the '?', so the rebuilt parameters can be appended directly.
                String startUrl = url.substring(0,iv+1);
                String[] pres = url.substring(iv+1,url.length()).split("&");
                StringBuilder sb = new StringBuilder();
                sb.append(startUrl);
                for (int i = 0; i < pres.length; i++) {
                    String[] ps = pres[i].split("=");
                    if (ps[0].equals("merchantName")) {
                        sb.append(ps[0]).append("=").append( URLEncoder.encode(ps[1],"utf-8"));
                    }else {
                        sb.append(pres[i]);
                    }
                    // Adds '&' only between parameters, never after the last one.
                    if (i<pres.length-1) 
                    sb.append("&");
                    }
                
                url = sb.toString();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        return url;
    }
    
    /**
     * Renders one shareList item per grid cell; each item id is simply its position.
     */
    static class ShareAdapter extends BaseAdapter {
        private Context context;

        public ShareAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return shareList.size();
        }

        @Override
        public Object getItem(int position) {
            return shareList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShareViewHolder svh;
            // A recycled cell already carries its holder in its tag, so the child lookups run only
            // when a new cell is inflated.
            if (convertView == null) {
                svh = new ShareViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.pop_share_item_layout, null);
                svh.pop_share_item_icon = (ImageView) convertView.findViewById(R.id.pop_share_item_icon);
                svh.pop_share_item_title = (TextView) convertView.findViewById(R.id.pop_share_item_title);
                convertView.setTag(svh);
            } else {
                svh = (ShareViewHolder) convertView.getTag();
            }

            svh.pop_share_item_icon.setImageDrawable(context.getResources().getDrawable(shareList.get(position).getImageId()));
            svh.pop_share_item_title.setText(shareList.get(position).getTitle());

            return convertView;
        }

        class ShareViewHolder {
            private ImageView pop_share_item_icon;
            private TextView pop_share_item_title;
        }
    }

    /**
     * One share option: the icon resource, the label shown in the grid and in toasts, and the
     * target platform.
     */
    static class ShareUiBean {
        private int imageId;
        private String title;

        public SHARE_MEDIA getPlatform() {
            return platform;
        }

        public void setPlatform(SHARE_MEDIA platform) {
            this.platform = platform;
        }

        private SHARE_MEDIA platform;

        public ShareUiBean(int imageId, String title, SHARE_MEDIA platform) {
            this.imageId = imageId;
            this.title = title;
            this.platform = platform;
        }

        public int getImageId() {
            return imageId;
        }

        public void setImageId(int imageId) {
            this.imageId = imageId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
