/*
 * Builds a management desk screen that starts three network loads as it opens and fills one screen
 * from their replies: a top image banner from featured advertisements, three reference images, and
 * a news feed that is split by type into a one-item banner, a full-height list and a rotating text
 * ticker. Each load parses a JSON reply with code, msg and response fields. A nonzero code shows
 * msg in the shared error view, while a parse or network failure also shows the retry button and
 * hides the loading view. Toasts and ticker steps pass through one Handler, whose ticker loop
 * reschedules itself until onDestroy clears it.
 */
package com.zenverex.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.newjwx.activity.IndustryDetailsActivity;
import com.zenverex.courier.newjwx.adapter.NewGoodsAdapter;
import com.zenverex.courier.newjwx.domain.JfNewsBean;
import com.zenverex.courier.newjwx.utils.GlideImageLoader;
import com.zenverex.courier.newjwx.utils.ToastManager;
import com.zenverex.courier.newjwx.widget.IndexHeaderButton;
import com.zenverex.courier.utils.BaseClient;
import com.zenverex.courier.utils.ImageLoaders;
import com.zenverex.courier.utils.Response;
import com.zenverex.courier.utils.ScrollTextView;
import com.zenverex.courier.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 管理工作台
 */
public class ManagementDeskActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout terminal_store_ll;
    private LinearLayout customer_training_ll;
    private LinearLayout ll_my_gross_income;
    private LinearLayout ll_method_management;
    /**
     * One client is shared by all three loads started in onCreate.
     */
    BaseClient client = new BaseClient();
    private Banner banner, banner1;//首页轮播图
    private ScrollTextView marqueeTxt;
    private ListView industry_list;
    private LinearLayout loadview;
    private LinearLayout ll_wify_error;
    private TextView tv_empt_txt;
    private Button buttonError;
    private ImageView index_img_1, index_img_2, index_img_3;

    /**
     * Only news items with ty 2, in reply order. It stays null until the news reply is parsed, and
     * news() relies on its catch block to survive that.
     */
    private List<JfNewsBean> textList;
    /**
     * Ticker position. Being static, it is shared by every instance of this screen and is kept
     * when the screen is recreated.
     */
    private static int count = 0;
    /**
     * Every parsed news item in reply order. Item 0 feeds banner1 and the later items feed the
     * list and the ticker.
     */
    private List<JfNewsBean> jfNewsBeans = new ArrayList<>();
    /**
     * Parallel lists for the top banner, with one title and one image link added per
     * advertisement.
     */
    private List<String> titles1 = new ArrayList<>();
    private List<String> images1 = new ArrayList<>();
    /**
     * Marker passed to initBannerView for the top banner. News ids are ints turned into text, so
     * they never equal it, and the news banner always takes the other branch.
     */
    private String isTop = "Y";

    /**
     * What values of the Handler's messages: TEXT_MESSAGE steps the ticker and SHOW_MESSAGE toasts
     * the String in obj.
     */
    private final int TEXT_MESSAGE = 0;
    private final int SHOW_MESSAGE = 1;
    /**
     * Set in onDestroy so a ticker message that is already running does not queue another one.
     */
    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_management_desk);
        // Must run before the loads, because every callback writes to views that initView looks
        // up.
        initView();
        viewClickListener();
        // The three requests start together and nothing orders their replies. Whichever fails last
        // leaves its text in the shared error view, and the trailing 1, 2 or 3 in the parse-error
        // texts tells which load it came from.
        loadDatas();
        loadDataImageView();
        loadDataView();
    }

    public void initView() {
        setBack();
        setTitle("管理工作台");
        //首页轮播图控件
        banner = (Banner) findViewById(R.id.banner);
        banner1 = (Banner) findViewById(R.id.banner1);

        terminal_store_ll = findViewById(R.id.terminal_store_ll);
        customer_training_ll = findViewById(R.id.customer_training_ll);
        ll_my_gross_income = findViewById(R.id.ll_my_gross_income);
        ll_method_management = findViewById(R.id.ll_method_management);
        ll_wify_error = findViewById(R.id.errview);
        marqueeTxt = findViewById(R.id.marqueeTxt);
        tv_empt_txt = findViewById(R.id.tv_empt_txt);
        buttonError = findViewById(R.id.buttonError);
        industry_list = findViewById(R.id.industry_list);
        loadview = findViewById(R.id.loadview);
        index_img_1 = findViewById(R.id.index_img_1);
        index_img_2 = findViewById(R.id.index_img_2);
        index_img_3 = findViewById(R.id.index_img_3);

        LinearLayout main_ll1 = (LinearLayout) findViewById(R.id.main_ll1);
        LinearLayout main_ll2 = (LinearLayout) findViewById(R.id.main_ll2);
        // Both header rows get the full screen width and a height of 18% of it.
        myMetrics(main_ll1, 0.18);
        myMetrics(main_ll2, 0.18);
    }

    private void viewClickListener() {
        terminal_store_ll.setOnClickListener(this);
        customer_training_ll.setOnClickListener(this);
        ll_my_gross_income.setOnClickListener(this);
        ll_method_management.setOnClickListener(this);
    }

    /*
     * 跑马灯消息
     * */
    private void news() {
        // next() is called on the ticker view before its text is replaced.
        marqueeTxt.next();
        try {
            count++;
            // count is incremented before use, so the first title shown is index 1. With 3 titles,
            // count 1, 2, 3 shows indices 1, 2, 0.
            marqueeTxt.setText(textList.get(count % textList.size()).getTitle());
        } catch (Exception e) {
            // Reached when textList is still null or is empty (modulo by zero). count is reset and
            // the Handler keeps ticking, so titles appear once they are loaded.
            count = 0;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.customer_training_ll:
                //用户培训
                Intent myintent = new Intent(this, TrainingActivity.class);
                startActivity(myintent);
                // Each handled tile starts its screen and then finishes this one, so Back does not
                // return to the desk.
                finish();
                break;

            case R.id.ll_method_management://管理办法
                Intent intent2 = new Intent(this, ManagementDescriptionActivity.class);
                startActivity(intent2);
                finish();
                break;

            case R.id.ll_my_gross_income://我的总收益
                Intent mygross_intent = new Intent(this, MyGrossIncomeActivity.class);
                startActivity(mygross_intent);
                finish();
                break;

            default:
                break;
        }
    }

    //设置按比例显示布局
    private void myMetrics(View view, double d) {
        // Sizes the view from the display width alone, so the ratio holds on any screen.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;// 荧幕宽度
        // The cast needs the view's parent to be a LinearLayout; any other parent throws
        // ClassCastException.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view.getLayoutParams(); // 取控件当前的布局参数
        // Example: a 1080-pixel-wide screen with d = 0.18 gives 194.4, which the int cast
        // truncates to 194 pixels.
        linearParams.height = (int) (screenWidth * d);// 控件的高按比例设为屏幕宽度的d倍
        linearParams.width = screenWidth;// 控件的宽度
        view.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件
    }

    //加载新闻资讯
    void loadDataView() {
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        // Asks for page 1 with 4 rows, so at most four items feed the banner, the list and the
        // ticker together.
        params.put("ty", 0);
        params.put("page", 1);
        params.put("rows", 4);
        client.otherHttpRequest("http://203.0.113.1:8086/news/getNews", params, new Response() {
            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject json = new JSONObject((String) object);
                    // A nonzero code is an error reported by the server. Its msg is both toasted
                    // and shown, and the retry button is hidden.
                    if (json.optInt("code") != 0) {
                        String imgLin = json.optString("msg");
                        handler.sendMessage(ToastManager.getMessage(SHOW_MESSAGE, imgLin));
                        tv_empt_txt.setText(imgLin);
                        ll_wify_error.setVisibility(View.VISIBLE);
                        buttonError.setVisibility(View.GONE);
                    } else {
                        JSONObject response = json.optJSONObject("response");
                        JSONArray ads = response.optJSONArray("body");
                        // Missing keys come back from the opt getters as 0 or an empty string, so
                        // an item with a missing ty joins neither the list nor the ticker.
                        for (int i = 0; i < ads.length(); i++) {
                            JfNewsBean jfNewsBean = new JfNewsBean();
                            JSONObject jot = ads.getJSONObject(i);
                            int id = jot.optInt("id");
                            String ctime = jot.optString("ctime");
                            String title = jot.optString("title");
                            String titleImgUrl = jot.optString("titleImgUrl");
                            int ty = jot.optInt("ty");
                            jfNewsBean.setId(id);
                            jfNewsBean.setTitle(title);
                            jfNewsBean.setTitleImgUrl(titleImgUrl);
                            jfNewsBean.setTy(ty);
                            jfNewsBean.setCtime(ctime);
                            jfNewsBeans.add(jfNewsBean);
                        }
                        // Rebuilt from all parsed items on each successful reply.
                        textList = new ArrayList<>();
                        for (int i = 0; i < jfNewsBeans.size(); i++) {
                            if (jfNewsBeans.get(i).getTy() == 2) {
                                textList.add(jfNewsBeans.get(i));
                            }
                        }
                        // Starts the ticker loop at once. The Handler then reschedules it every 3
                        // seconds.
                        handler.sendEmptyMessage(TEXT_MESSAGE);
                        List<JfNewsBean> list1 = new ArrayList<>();
                        // Starts at index 1 because item 0 goes to banner1. Example: types [1, 1,
                        // 2, 1] put indices 1 and 3 in the list, index 2 in the ticker, and index
                        // 0 in the banner.
                        for (int i = 1; i < jfNewsBeans.size(); i++) {
                            if (jfNewsBeans.get(i).getTy() == 1) {
                                list1.add(jfNewsBeans.get(i));
                            }
                        }
                        final NewGoodsAdapter adapter = new NewGoodsAdapter(ManagementDeskActivity.this, list1);
                        adapter.notifyDataSetChanged();
                        industry_list.setAdapter(adapter);
                        // Must follow setAdapter, because the height is summed from the adapter's
                        // rows.
                        setListViewHeightBasedOnChildren(industry_list);
                        List<String> images = new ArrayList<>();
                        List<String> titles = new ArrayList<>();
                        // An empty body makes get(0) throw here. That error is shown with the same
                        // text as a parse failure, after the list and the ticker have already been
                        // set.
                        try {
                            images.add(jfNewsBeans.get(0).getTitleImgUrl());
                            titles.add(jfNewsBeans.get(0).getTitle());
                            initBannerView(titles, images, jfNewsBeans.get(0).getId() + "", banner1);
                        } catch (Exception e) {
                            handler.sendMessage(ToastManager.getMessage(SHOW_MESSAGE, "数据异常"));
                            tv_empt_txt.setText("服务器数据异常2");
                            ll_wify_error.setVisibility(View.VISIBLE);
                            buttonError.setVisibility(View.VISIBLE);
                            loadview.clearAnimation();
                            loadview.setVisibility(View.GONE);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendMessage(ToastManager.getMessage(SHOW_MESSAGE, "数据异常"));
                    tv_empt_txt.setText("服务器数据异常2");
                    ll_wify_error.setVisibility(View.VISIBLE);
                    buttonError.setVisibility(View.VISIBLE);
                    loadview.clearAnimation();
                    loadview.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                handler.sendMessage(ToastManager.getMessage(SHOW_MESSAGE, "网络异常"));
                tv_empt_txt.setText("服务器或网络异常");
                ll_wify_error.setVisibility(View.VISIBLE);
                buttonError.setVisibility(View.VISIBLE);
                loadview.clearAnimation();
                loadview.setVisibility(View.GONE);
            }
        });

    }

    //加载三张图片
    void loadDataImageView() {
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        // Sent with no parameters.
        client.otherHttpRequest("http://203.0.113.1:8086/purchase/getReference", params, new Response() {
            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject json = new JSONObject((String) object);
                    // The code is compared as text here. optString turns a numeric 0 into "0", so
                    // numeric and string codes of zero both pass.
                    if (!json.optString("code").equals("0")) {
                        String imgLin = json.optString("msg");
                        handler.sendMessage(ToastManager.getMessage(SHOW_MESSAGE, imgLin));
                        tv_empt_txt.setText(imgLin);
                        ll_wify_error.setVisibility(View.VISIBLE);
                        buttonError.setVisibility(View.GONE);
                    } else {
                        JSONObject response = json.optJSONObject("response");
                        JSONArray ads = response.optJSONArray("body");
                        List<String> imageList = new ArrayList<>();
                        for (int i = 0; i < ads.length(); i++) {
                            JSONObject jot = ads.getJSONObject(i);
                            String img = jot.optString("img");
                            imageList.add(img);
                        }
                        // Exactly three image views are filled in order. Fewer than three items
                        // throw IndexOutOfBoundsException into the catch below, which shows the
                        // error text ending in 3; extra items are ignored.
                        ImageLoaders.display(ManagementDeskActivity.this, index_img_1, imageList.get(0));
                        ImageLoaders.display(ManagementDeskActivity.this, index_img_2, imageList.get(1));
                        ImageLoaders.display(ManagementDeskActivity.this, index_img_3, imageList.get(2));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendMessage(ToastManager.getMessage(SHOW_MESSAGE, "数据异常"));
                    tv_empt_txt.setText("服务器数据异常3");
                    ll_wify_error.setVisibility(View.VISIBLE);
                    buttonError.setVisibility(View.VISIBLE);
                    loadview.clearAnimation();
                    loadview.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                handler.sendMessage(ToastManager.getMessage(SHOW_MESSAGE, "网络异常"));
                tv_empt_txt.setText("服务器或网络异常");
                ll_wify_error.setVisibility(View.VISIBLE);
                buttonError.setVisibility(View.VISIBLE);
                loadview.clearAnimation();
                loadview.setVisibility(View.GONE);
            }
        });
    }

    /*
     * 初始化轮播图
     * */
    public void initBannerView(final List<String> titles, List<String> images, final String i, Banner banner) {
        // The top banner gets style 5 and a news banner gets style 4. The same check later decides
        // whether taps are handled.
        if (!i.equals(isTop)) {
            banner.setBannerStyle(4);
        } else {
            banner.setBannerStyle(5);
        }
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(images);
        banner.setBannerAnimation(Transformer.DepthPage);
        banner.setBannerTitles(titles);
        // Auto-plays with a 3000 ms delay between pages.
        banner.isAutoPlay(true);
        banner.setDelayTime(3000);
        banner.setIndicatorGravity(6);
        // Only a news banner opens the details screen on tap. It passes the news id under the key
        // newsId, whatever the tapped position.
        if (!i.equals(isTop)) {
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    Intent intent = new Intent();
                    intent.setClass(ManagementDeskActivity.this, IndustryDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("newsId", i);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
        // Called after every setting so that the banner starts with its full configuration.
        banner.start();
    }

    //加载首页轮播图
    void loadDatas() {
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        // Latitude and longitude are sent as empty strings.
        params.put("lat", "");
        params.put("lng", "");
        client.otherHttpRequest("http://203.0.113.1:8087/supplychainItemController/loadFeaturedTypes.do", params, new Response() {

            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject json = new JSONObject((String) object);
                    if (json.optInt("code") != 0) {
                        String imgLin = json.optString("msg");
                        handler.sendMessage(ToastManager.getMessage(SHOW_MESSAGE, imgLin));
                        tv_empt_txt.setText(imgLin);
                        ll_wify_error.setVisibility(View.VISIBLE);
                        buttonError.setVisibility(View.GONE);
                    } else {
                        JSONObject response = json.optJSONObject("response");
                        // Reads the advertisement array, not the body array used by the other two
                        // loads.
                        JSONArray ads = response.optJSONArray("advertisement");
                        List<IndexHeaderButton> bs = new ArrayList<>();
                        for (int i = 0; i < ads.length(); i++) {
                            JSONObject jot = ads.getJSONObject(i);
                            String imgLink = jot.optString("imageLink");
                            String clickLink = jot.optString("clickLink");
                            String title = jot.optString("title");
                            IndexHeaderButton ihButton = new IndexHeaderButton();
                            ihButton.setPic(imgLink);
                            ihButton.setUrl(clickLink);
                            ihButton.setName(title);
                            ihButton.setFirstItemTypeId(jot.optLong("firstItemTypeId"));
                            ihButton.setRefId(jot.optInt("refId"));
                            ihButton.setIndustryId(jot.optLong("industryId"));
                            // These go into the field lists, which keep what they gathered across
                            // calls.
                            titles1.add(title);
                            images1.add(imgLink);
                            bs.add(ihButton);
                        }
                        // Only a non-empty advertisement list starts the top banner. The loading
                        // view is hidden either way.
                        if (bs.size() > 0) {
                            initBannerView(titles1, images1, isTop, banner);
                        }
                        loadview.clearAnimation();
                        loadview.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendMessage(ToastManager.getMessage(SHOW_MESSAGE, "数据异常"));
                    tv_empt_txt.setText("服务器数据异常1");
                    ll_wify_error.setVisibility(View.VISIBLE);
                    buttonError.setVisibility(View.VISIBLE);
                    loadview.clearAnimation();
                    loadview.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                handler.sendMessage(ToastManager.getMessage(SHOW_MESSAGE, "网络异常"));
                tv_empt_txt.setText("服务器或网络异常");
                ll_wify_error.setVisibility(View.VISIBLE);
                buttonError.setVisibility(View.VISIBLE);
                loadview.clearAnimation();
                loadview.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Created with the no-argument constructor while the activity is built, so it runs on the main
     * thread's looper. Callbacks can therefore post toasts and ticker steps to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TEXT_MESSAGE:
                    news();
                    // The ticker turns to its next title every 3 seconds until the desk closes.
                    if (!isFinishing() && !destroyed) {
                        sendEmptyMessageDelayed(TEXT_MESSAGE, 3000);
                    }
                    break;
                case SHOW_MESSAGE:
                    // Skips the toast once the screen is finishing, so no toast is shown for a
                    // closing screen.
                    if (ManagementDeskActivity.this != null && !ManagementDeskActivity.this.isFinishing()) {
                        ToastUtil.getInstance(ManagementDeskActivity.this).showToast((String) msg.obj);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The flag is set before the queue is cleared, so a tick that is already running sees it
        // and does not repost. super.onDestroy is called last.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Sets the list's height to the sum of its rows plus the dividers between them, so all rows
     * are laid out at once instead of scrolling inside the list. It returns early when no adapter
     * is set.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // A null convertView makes the adapter build a new row view for each position, only
            // for measuring.
            View listItem = listAdapter.getView(i, null, listView);
            // Measuring with 0, 0 passes UNSPECIFIED for both sides, so each row reports the
            // height it wants.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px. Zero rows give
        // 0, because max stops the divider count from going negative.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
}
