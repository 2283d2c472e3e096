/*
 * Shows one supply-chain order, lets the courier scan a code, and opens a barcode-print dialog
 * when the scan succeeds. The order fields arrive as intent extras and are displayed at once.
 * loadData then asks the server for a key, which getCode uses to fetch the item list and button
 * states; refreshAllData and refreshItemViews turn that result into rows. The three action buttons
 * open the scanner, whose result goes back through getCode with a different flag. A result from
 * the print dialog finishes this screen. The loading dialog and printCodeOrderData are shared
 * across these callbacks.
 */
package com.zenverex.courier.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.App;
import com.zenverex.courier.MipcaActivityCapture;
import com.zenverex.courier.R;
import com.zenverex.courier.domin.PrintCodeOrderData;
import com.zenverex.courier.fragment.PrintCodeDialog;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.GsonUtil;
import com.zenverex.courier.utils.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ManyOrderDetaiActivity extends Activity implements
        View.OnClickListener {
    View back;
    View ok_send;
    View code_send;
    View ll_history;
    LinearLayout items_view;
    TextView order_id_txt, order_time_txt, order_num_txt;
    TextView send_name_txt, send_address_txt, send_phone_txt;
    TextView shou_name_txt, shou_address_txt, shou_phone_txt;
    /**
     * Set by each successful getCode response. The arrow rows and the item info rows read it when
     * they run, not when they are built.
     */
    PrintCodeOrderData printCodeOrderData;
    /**
     * Parsed from the "order_id" extra in initView and sent to the server by loadData.
     */
    int orderId = 0;
    /**
     * Created and shown once in initView. After a scan, onActivityResult shows it again before
     * calling getCode.
     */
    Dialog loadingDialog = null;
    /**
     * Number of items shown while the list is collapsed. It also decides whether the up arrow
     * appears once the list is expanded.
     */
    private int updown_count = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.many_order_detai_layout);
        initView();
    }

    /**
     * Binds the views and fills the header from the intent. It then starts the loading request, so
     * everything else on the screen waits for loadData and getCode.
     */
    void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        order_id_txt = (TextView) findViewById(R.id.order_id);
        order_time_txt = (TextView) findViewById(R.id.order_time);
        order_num_txt = (TextView) findViewById(R.id.order_num);
        send_name_txt = (TextView) findViewById(R.id.send_name);
        send_address_txt = (TextView) findViewById(R.id.send_address);
        send_phone_txt = (TextView) findViewById(R.id.send_phone);
        shou_name_txt = (TextView) findViewById(R.id.shou_name);
        shou_address_txt = (TextView) findViewById(R.id.shou_address);
        shou_phone_txt = (TextView) findViewById(R.id.shou_phone);
        ll_history = findViewById(R.id.ll_history);
        code_send = findViewById(R.id.left_btn);
        ok_send = findViewById(R.id.right_btn);

        ok_send.setOnClickListener(this);
        code_send.setOnClickListener(this);
        ll_history.setOnClickListener(this);

        items_view = (LinearLayout) findViewById(R.id.items_view);

        Intent intent = getIntent();
        // The "order_id" extra must be a decimal integer string, or parseInt throws
        // NumberFormatException and onCreate fails.
        orderId = Integer.parseInt(intent.getStringExtra("order_id"));
        String pay_id = intent.getStringExtra("pay_id");
        String order_time = intent.getStringExtra("order_time");
        String order_num = intent.getStringExtra("order_num");
        String send_name = intent.getStringExtra("send_name");
        String send_address = intent.getStringExtra("send_address");
        String send_phone = intent.getStringExtra("send_phone");
        String shou_name = intent.getStringExtra("shou_name");
        String shou_address = intent.getStringExtra("shou_address");
        String shou_phone = intent.getStringExtra("shou_phone");

        // Concatenating a missing extra gives the text "null" after the label prefix.
        order_id_txt.setText("订单号：" + pay_id);
        order_time_txt.setText("发单时间：" + order_time);
        order_num_txt.setText("排号：" + order_num);
        send_name_txt.setText(send_name);
        send_address_txt.setText(send_address);
        send_phone_txt.setText(send_phone);
        shou_name_txt.setText(shou_name);
        shou_address_txt.setText(shou_address);
        shou_phone_txt.setText(shou_phone);

        // The dialog stays up across both requests. It is dismissed in loadData's failure paths
        // or in either getCode callback.
        loadingDialog = DialogUtil.toastDialog(this, "请稍后");
        loadingDialog.show();

        loadData();
    }

    /**
     * Sends orderId and the logged-in courier's id to the server. On success it builds a key from
     * the returned "obj" and hands it to getCode with scanQRCode "1", so the response refreshes
     * the views instead of opening the print dialog.
     */
    void loadData() {
        RequestParams params = new RequestParams();
        params.put("orderId", "" + orderId);
        params.put("courierId", "" + App.user.getUserId());
        BaseHttpClient.post(this, "ci/supplyOrderController.do?changeOrderId", params,
                new BaseAsyncHttpResponseHandler(this) {

                    @Override
                    public void onSuccess(String object) {
                        try {
                            JSONObject json = new JSONObject(object);
                            if (json.optBoolean("success")) {
                                String obj = json.optString("obj");
                                String code = null;
                                // The courier type picks the key prefix: "5" means merchant orders
                                // and "4" means purchase orders. A non-numeric type makes parseInt
                                // throw NumberFormatException inside this callback.
                                if (Integer.parseInt(App.user.getCourierType()) == 5) {
                                    code = "GYL_MERCHANT_ORDER/" + obj;
                                } else if (Integer.parseInt(App.user
                                        .getCourierType()) == 4) {
                                    code = "GYL_PURCHASE_ORDER/" + obj;
                                }
                                // For any other courier type, no second request is made.
                                if (code != null) {
                                    getCode(code, "1");
                                }

                            } else {
                                loadingDialog.dismiss();
                                ToastUtil.getInstance(ManyOrderDetaiActivity.this)
                                        .showToast(json.optString("msg"));
                            }
                        } catch (JSONException e) {
                            loadingDialog.dismiss();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String s) {
                        super.onFailure(throwable, s);
                        loadingDialog.dismiss();
                        ToastUtil.getInstance(ManyOrderDetaiActivity.this).showToast(
                                "网络异常");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * Posts a key and a mode flag to an endpoint chosen by courier type. "1" (from loadData)
     * refreshes the item views. "0" (after a scan) opens PrintCodeDialog. Both use the parsed
     * "response.list" object.
     */
    void getCode(String code, final String scanQRCode) {
        String url;
        // Compares the courier type as a string, whereas loadData parses it as an int. Only "5"
        // and "4" reach the request.
        if (App.user.getCourierType().equals("5")) {
            url = "http://supplyerp-dev.example:6067/order/scanSplitDeliveryQRCode";
        } else if (App.user.getCourierType().equals("4")) {
            url = "http://supplyerp-dev.example:6067/purchase/scanSplitDeliveryQRCode";
        } else {
            return;
        }

        RequestParams param = new RequestParams();
        param.put("qrCodeKey", code);
        param.put("scanQRCode", scanQRCode);

        // Here post2 gets a full URL, while loadData gives post a relative path.
        BaseHttpClient.post2(this, url, param, new BaseAsyncHttpResponseHandler(
                this) {

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String s) {
                loadingDialog.dismiss();
                Log.e("MainMessage", s);
                try {
                    JSONObject json = new JSONObject(s);
                    int code = json.optInt("code");
                    // A "code" of 0 means success. Any other value shows the server's "msg" as a
                    // toast.
                    if (code == 0) {
                        json = json.optJSONObject("response");
                        String list_str = json.optString("list");
                        Log.e("MainMessage 2 2 2 ", list_str);
                        // Despite its key name, "list" is parsed as a single PrintCodeOrderData
                        // object. The object includes the two button flags and the item list.
                        printCodeOrderData = (PrintCodeOrderData) GsonUtil
                                .fromJson(
                                        list_str,
                                        new TypeToken<PrintCodeOrderData>() {
                                        }.getType());

                        // Request code 100 is the one onActivityResult matches to finish this
                        // activity after the print dialog returns.
                        if (scanQRCode.equals("0")) { // 打印条形码
                            Intent intent = new Intent();
                            intent.putExtra("data", printCodeOrderData);
                            intent.setClass(ManyOrderDetaiActivity.this,
                                    PrintCodeDialog.class);
                            ManyOrderDetaiActivity.this.startActivityForResult(
                                    intent, 100);
                        } else { // 开始 确认配送
                            // Reached on the initial load, because loadData always passes "1".
                            refreshAllData(printCodeOrderData);
                        }

                    } else {
                        ToastUtil.getInstance(ManyOrderDetaiActivity.this).showToast(
                                json.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                loadingDialog.dismiss();
                super.onFailure(throwable, s);
            }
        });
    }


    /// 刷新所有控件
    private void refreshAllData(PrintCodeOrderData printCodeOrderData) {
        // 确认按钮
        if (printCodeOrderData.isConfirmDeliveryButtonStatus() == false) {
            // A false flag greys out the button and stops its clicks. Nothing here sets it back to
            // clickable, so a later refresh with a true flag leaves it disabled.
            ok_send.setBackgroundColor(getResources().getColor(R.color.title_font_color));
            ok_send.setClickable(false);
        }
        // 开始按钮
        if (printCodeOrderData.isStartDeliveryButtonStatus() == false) {
            code_send.setBackgroundColor(getResources().getColor(R.color.title_font_color));
            code_send.setClickable(false);
        }
        // 初始化item
        refreshItemViews(printCodeOrderData.getDistributionItemInfoList(), false);
    }

    /**
     * Rebuilds the item area from scratch, adding two rows per item and at most one arrow row.
     * With 8 items collapsed, count is 5 and a down arrow follows. Expanded, count is 8, which is
     * more than 5, so an up arrow follows. With 3 items, neither arrow is shown. With exactly 5
     * items, no arrow appears in either mode.
     */
    private void refreshItemViews(List<PrintCodeOrderData.ItemInfoList> itemInfoLists, boolean isAll) {
        items_view.removeAllViews(); // 清除全部item视图
        int count = 0;
        if (isAll == true) {
            count = itemInfoLists.size();
        } else {
            // Collapsed mode shows the smaller of the list size and updown_count.
            if (itemInfoLists.size() > updown_count)
                count = updown_count;
            else
                count = itemInfoLists.size();
        }
        for (int i = 0; i < count; i++) {
            PrintCodeOrderData.ItemInfoList itemInfoList = itemInfoLists.get(i);
            // 刷新 商品名标题
            refreshItemViewTxt(itemInfoList.getItemName(),
                    itemInfoList.getTotalQuantity() + itemInfoList.getUnitName(),
                    itemInfoList.getSellPrice(), 10);
            // 刷新 商品信息
            refreshItemViewInfoTxt(itemInfoList.getReceiptQuantity(),
                    itemInfoList.getRemainingQuantity(),
                    itemInfoList.getDeliveryQuantity(), 0, itemInfoList.getUnitName());
        }
        // Only one arrow is ever added. Hidden items mean the list can expand; otherwise a list
        // longer than updown_count must already be expanded.
        if (itemInfoLists.size() > count) // 需要向下箭头
        {
            refreshG_down();
        } else if (count > updown_count) // 需要 向上箭头
        {
            refreshG_up();
        }

        // Asks for a new layout pass after the children have been replaced.
        items_view.requestLayout();
    }

    /**
     * Adds a down-arrow row. Clicking it rebuilds every item from the current printCodeOrderData.
     */
    private void refreshG_down() {
        View p_view = View.inflate(this, R.layout.widget_g, null);
        p_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // This row is removed by the rebuild, and the up arrow takes its place when more
                // than updown_count items are shown.
                refreshItemViews(
                        printCodeOrderData.getDistributionItemInfoList(), true);
            }

        });
        ImageView imageView = (ImageView) ((ViewGroup) p_view)
                .findViewById(R.id.widget_g_img);
        imageView.setImageResource(R.mipmap.nav_down_icon2);
        items_view.addView(p_view);
    }

    /**
     * Adds an up-arrow row. Clicking it rebuilds the list in collapsed mode.
     */
    private void refreshG_up() {
        View p_view = View.inflate(this, R.layout.widget_g, null);
        p_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                refreshItemViews(
                        printCodeOrderData.getDistributionItemInfoList(), false);
            }

        });
        ImageView imageView = (ImageView) ((ViewGroup) p_view)
                .findViewById(R.id.widget_g_img);
        imageView.setImageResource(R.mipmap.nav_up_icon);
        items_view.addView(p_view);
    }

    /**
     * Adds an item's title row with name, quantity plus unit, and price. A null text hides its
     * view with INVISIBLE, which keeps its space so the columns stay aligned.
     */
    private void refreshItemViewTxt(String text1, String text2, String text3, int top) {
        View p_view = View.inflate(this, R.layout.activity_supply_order_item,
                null);
        // A top of 0 leaves the layout's own padding in place. refreshItemViews passes 10 here to
        // put space between items.
        if (top != 0) {
            p_view.setPadding(0, top, 0, 0);
        }
        TextView textview1 = (TextView) p_view.findViewById(R.id.item_t1);
        if (text1 != null) {
            textview1.setText(text1);
        } else {
            textview1.setVisibility(View.INVISIBLE);
        }
        TextView textview2 = (TextView) p_view.findViewById(R.id.item_t2);
        if (text2 != null) {
            textview2.setText(text2);
        } else {
            textview2.setVisibility(View.INVISIBLE);
        }
        TextView textview3 = (TextView) p_view.findViewById(R.id.item_t3);
        if (text3 != null) {
            textview3.setText(text3);
        } else {
            textview3.setVisibility(View.INVISIBLE);
        }

        items_view.addView(p_view);

    }

    // 刷新 商品信息
    private void refreshItemViewInfoTxt(int text1, int text2, int text3, int top, String unit) {
        // Adds the quantity row: delivered, waiting to ship, and a status in the third column. The
        // status depends on the in-delivery quantity (text3), the waiting quantity (text2) and the
        // button flags in printCodeOrderData.
        View p_view = View.inflate(this,
                R.layout.activity_supply_order_item2, null);
        if (top != 0) {
            p_view.setPadding(0, top, 0, 0);
        }

        TextView textview1 = (TextView) p_view.findViewById(R.id.item_t1);
        textview1.setText("已送达:" + text1 + unit);
        TextView textview2 = (TextView) p_view.findViewById(R.id.item_t2);
        textview2.setText("待发货:" + text2 + unit);

        TextView textview3 = (TextView) p_view.findViewById(R.id.item_t3);
        // With a positive quantity and both flags true, the second setText runs last, so the "配送中"
        // wording wins. With neither flag true, the layout's default text stays.
        if (text3 > 0) {
            if (printCodeOrderData.isStartDeliveryButtonStatus()) {
                textview3.setText("待配送:" + text3 + unit);
                textview3.setTextColor(getResources().getColor(R.color.red));
            }
            if (printCodeOrderData.isConfirmDeliveryButtonStatus()) {
                textview3.setText("配送中:" + text3 + unit);
                textview3.setTextColor(getResources().getColor(R.color.red));
            }
        } else {
            // With nothing in delivery, a waiting quantity of 0 shows the finished label in blue.
            // Any other value shows the unfinished label in red.
            if (text2 == 0) {
                textview3.setText("已送完");
                textview3.setTextColor(getResources().getColor(R.color.blue));
            } else {
                textview3.setText("未完成");
                textview3.setTextColor(getResources().getColor(R.color.red));
            }
        }

        items_view.addView(p_view);

    }

    @Override
    public void onClick(View v) {
        // All three action views open the same scanner with request code 123. The scanned text
        // comes back in onActivityResult.
        switch (v.getId()) {
            case R.id.left_btn:
            case R.id.right_btn:
            case R.id.ll_history: {
                Intent myintent = new Intent(this, MipcaActivityCapture.class);
                startActivityForResult(myintent, 123);
            }
            break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is checked before the request code, so any return with result 123 and
        // data counts as a scan. The scanned string goes to getCode in print mode, "0".
        if (resultCode == 123) {
            if (data != null) {
                String resultString = data.getStringExtra("data");
                // 条码获得，处理条码数据
                loadingDialog.show();
                getCode(resultString, "0");
            }
        } else if (requestCode == 100) {
            // Passes result 100 on to this activity's caller after the print dialog closes.
            setResult(100);
            finish();
        }
    }

}
