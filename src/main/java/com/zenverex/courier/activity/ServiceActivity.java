/*
 * Shows the customer-service home screen: a loading dialog, a marquee line from one request, and a
 * category list from another request that drives a horizontal tab strip and a vertical list of
 * items. dataTreat splits the loaded categories into four fixed shortcut ids and the remaining
 * categories. The tab adapter, the list and the search screen all read those remaining categories
 * through serviceCustomerNewsTypeBeans. Tapping a tab swaps the lower list to that category's
 * items, while tapping an item, a shortcut or search opens another screen with an id or the
 * category list as an extra. The right title icon dials the hotline once the call permission is
 * held.
 */
package com.zenverex.courier.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.adapter.ServiceListAdapter;
import com.zenverex.courier.adapter.ServiceTypeAdapter;
import com.zenverex.courier.domin.ServiceCustomerNewsBean;
import com.zenverex.courier.domin.ServiceCustomerNewsTypeBean;
import com.zenverex.courier.newjwx.utils.ToastManager;
import com.zenverex.courier.utils.BaseClient;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.JsonUtil;
import com.zenverex.courier.utils.Response;
import com.zenverex.courier.utils.ToastUtil;
import com.zenverex.courier.utils.Tools;
import com.zenverex.courier.widget.ScrollAlwaysTextView;
import com.lidroid.xutils.exception.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 客户服务
 */
public class ServiceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Loading dialog shown in initView and dismissed only by getDate's callbacks, whether the
     * response succeeds, fails to parse or the request fails.
     */
    private Dialog dialog;
    LinearLayout ll_service_search;//搜索
    LinearLayout ll_pdanswer_as;//产品问答
    LinearLayout ll_marketinganswer_as;//营销问答
    LinearLayout ll_financeanswer_as;//财务问答
    LinearLayout ll_enterpriseculture_as;//企业文化
    RecyclerView rcv_service_type_as;
    RecyclerView rcv_service_list_as;
    ScrollAlwaysTextView marqueeTxt;
    /**
     * Ids of the four fixed shortcut categories, set by dataTreat. While one is still null,
     * onClick sends a fixed fallback id for that shortcut instead.
     */
    private String goos_id;
    private String market_id;
    private String finance_id;
    private String enterprise_id;
    /**
     * Categories that match no shortcut, kept in server order. The tab strip, the lower list's
     * default selection and the search screen all share this one list.
     */
    private List<ServiceCustomerNewsTypeBean> serviceCustomerNewsTypeBeans = new ArrayList<>();

    /**
     * Built once by setTypeAdapter. It also tracks which tab is selected, read back through
     * getFlag.
     */
    private ServiceTypeAdapter adapter_type = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        initView();
    }

    void initView() {
        setColorStatu(R.color.app_color, true);
        setBack();
        setTitle("客户服务");
        marqueeTxt = (ScrollAlwaysTextView) findViewById(R.id.marqueeTxt_service);
        ll_service_search = (LinearLayout) findViewById(R.id.ll_service_search);
        ll_pdanswer_as = (LinearLayout) findViewById(R.id.ll_pdanswer_as);
        ll_marketinganswer_as = (LinearLayout) findViewById(R.id.ll_marketinganswer_as);
        ll_financeanswer_as = (LinearLayout) findViewById(R.id.ll_financeanswer_as);
        ll_enterpriseculture_as = (LinearLayout) findViewById(R.id.ll_enterpriseculture_as);
        rcv_service_type_as = (RecyclerView) findViewById(R.id.rcv_service_type_as);
        rcv_service_list_as = (RecyclerView) findViewById(R.id.rcv_service_list_as);
        setRightIco(R.mipmap.service_icon_phone, this);

        // The dialog is shown before either request starts, so it covers the wait for getDate's
        // result.
        dialog = DialogUtil.createLoadingDialog(this, "加载中...");
        dialog.show();

        ll_service_search.setOnClickListener(this);
        ll_pdanswer_as.setOnClickListener(this);
        ll_marketinganswer_as.setOnClickListener(this);
        ll_financeanswer_as.setOnClickListener(this);
        ll_enterpriseculture_as.setOnClickListener(this);
        // The two requests run independently, and only getDate closes the loading dialog.
        getChannelInfo();
        getDate();
    }
    public void getChannelInfo(){
        final BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        params.put("userId", Integer.valueOf(App.user.getUserId()));
        BaseClient client = new BaseClient();
        client.otherHttpRequest("http://203.0.113.10:8086/channelOrder/getUserInfo", params, new Response() {
            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject jsonObject=new JSONObject(object.toString());
                    // Only a true success flag changes the marquee. A false flag, bad JSON or a
                    // network failure leaves the text as laid out.
                    if(jsonObject.getBoolean("success")){
                        // The channel text is padded with long runs of spaces on both sides before
                        // display.
                        marqueeTxt.setText("                                          "+jsonObject.getString("channel_txt")+"                                      ");
                    }
                } catch (Exception e) {
                   e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException exception, String strMsg) {

            }

        });
    }
    private void getDate() {
        BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
        params.put("userId", Integer.valueOf(App.user.getUserId()));
        params.put("ty", "2");
        BaseClient baseClient = new BaseClient();
        baseClient.otherHttpRequest("http://203.0.113.10:8084//problemController/managementProblems.do?", params, new Response() {
            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    // A code of "1" means success, and the category list is then read from the
                    // response field of the same body.
                    if ("1".equals(jsonObject.optString("code"))) {
                        List<ServiceCustomerNewsTypeBean> list = JsonUtil.getBodyList(object.toString(), "response",
                                new TypeToken<List<ServiceCustomerNewsTypeBean>>() {});
                        // Order matters: dataTreat must fill serviceCustomerNewsTypeBeans before
                        // the tab adapter is built and before the first tab's items are shown.
                        dataTreat(list);
                        setTypeAdapter();
                        // The first remaining category is shown by default. If every category was
                        // taken as a shortcut, the list is empty and get(0) throws, so the catch
                        // shows the failure toast.
                        setAdapterList(serviceCustomerNewsTypeBeans.get(0).getBody());
                    } else {
                        ToastUtil.getInstance(ServiceActivity.this).showToast("获取服务中心失败，请检查网络后联系客服");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.getInstance(ServiceActivity.this).showToast("获取服务中心失败，请检查网络后联系客服");
                }
                // Reached after both the success path and the caught-error path, so the dialog
                // closes once a response arrives.
                dialog.dismiss();
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                dialog.dismiss();
                ToastUtil.getInstance(ServiceActivity.this).showToast("获取服务中心失败，请检查网络后联系客服");
            }
        });
    }
    private void setTypeAdapter() {
        adapter_type = new ServiceTypeAdapter(this, serviceCustomerNewsTypeBeans);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcv_service_type_as.setLayoutManager(mLinearLayoutManager);
        rcv_service_type_as.setAdapter(adapter_type);
        adapter_type.setOnItemClickListener(new ServiceTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ServiceCustomerNewsTypeBean bean, int position) {
                // Clicks outside the list or on the tab already selected are ignored, so the lower
                // list is only rebuilt on a real change. For example, tapping tab 2 while
                // getFlag() returns 2 does nothing.
                if (position >= 0 && position < serviceCustomerNewsTypeBeans.size() && position != adapter_type.getFlag()) {
                    // The new tab is marked first, then the lower list is replaced with that
                    // category's items.
                    adapter_type.updataFlag(position);
                    setAdapterList(bean.getBody());
                }
            }
        });
    }

    private void setAdapterList(List<ServiceCustomerNewsBean> list) {
        // A new adapter and layout manager are made on every call, replacing the previous list
        // entirely.
        ServiceListAdapter adapter_list = new ServiceListAdapter(this, list);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                // The list's own vertical scrolling is switched off.
                return false;
            }
        };
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv_service_list_as.setLayoutManager(mLinearLayoutManager);

        rcv_service_list_as.setAdapter(adapter_list);

        adapter_list.setOnItemClickListener(new ServiceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ServiceCustomerNewsBean bean, int position) {
                Intent intent = new Intent();
                // Only the item id is passed, under the key titleId.
                intent.putExtra("titleId", bean.getId());
                intent.setClass(ServiceActivity.this, HtmlTextActivity.class);
                startActivity(intent);
            }
        });

    }

    private void dataTreat(List<ServiceCustomerNewsTypeBean> list) {
        // Names are trimmed before comparing, so a name with surrounding spaces still matches its
        // shortcut. A repeated shortcut name overwrites the earlier id, and a null name throws
        // inside getDate's try block.
        for (int i = 0; i < list.size(); i++) {
            ServiceCustomerNewsTypeBean bean = list.get(i);
            String name = bean.getName().trim();
            if ("产品问答".equals(name)) {
                goos_id = bean.getId();
            } else if ("营销问答".equals(name)) {
                market_id = bean.getId();
            } else if ("财务问答".equals(name)) {
                finance_id = bean.getId();
            } else if ("企业文化".equals(name)) {
                enterprise_id = bean.getId();
            } else {
                // Anything that matches none of the four fixed names becomes a tab, keeping server
                // order.
                serviceCustomerNewsTypeBeans.add(bean);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // This is the right title icon, which initView registers with this activity as its
            // listener through setRightIco.
            case R.id.ll_title_right:
                calling();
               break;
            case R.id.ll_service_search:
                if (serviceCustomerNewsTypeBeans != null) {
                    intent = new Intent(this, CustomerServiceSearchActivity.class);
                    // The whole remaining category list is passed to the search screen as a
                    // Serializable extra.
                    intent.putExtra("serviceCustomerNewsTypeBeans", (Serializable) serviceCustomerNewsTypeBeans);
                } else {
                    ToastManager.showShortText(this, "请检查网络");
                }
                break;
            case R.id.ll_pdanswer_as:
                intent = new Intent(this, CustomerServiceTypeActivity.class);
                // When no category with this name was loaded, because loading is still running or
                // failed, a fixed id is sent instead. The other three shortcuts follow the same
                // pattern.
                intent.putExtra("titleId", goos_id != null ? goos_id : "10");
                intent.putExtra("title", "产品问答");
                break;
            case R.id.ll_marketinganswer_as:
                intent = new Intent(this, CustomerServiceTypeActivity.class);
                intent.putExtra("titleId", market_id != null ? market_id : "11");
                intent.putExtra("title", "营销问答");
                break;
            case R.id.ll_financeanswer_as:
                intent = new Intent(this, CustomerServiceTypeActivity.class);
                intent.putExtra("titleId", finance_id != null ? finance_id : "12");
                intent.putExtra("title", "财务问答");
                break;
            case R.id.ll_enterpriseculture_as:
                intent = new Intent(this, CustomerServiceTypeActivity.class);
                intent.putExtra("titleId", enterprise_id != null ? enterprise_id : "13");
                intent.putExtra("title", "企业文化");
                break;
        }
        // Only cases that built an intent start a screen, while the call case handles itself.
        if (intent != null)
            startActivity(intent);
    }
    /**
     * 客服热线
     */
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;

    public void calling() {
        // Without CALL_PHONE, this branch only asks for the permission under
        // REQUEST_CODE_ASK_CALL_PHONE and places no call.
        if (!Tools.selfPermissionGranted(this, Manifest.permission.CALL_PHONE)) {
            // 申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_CALL_PHONE);
        } else {
            // ACTION_CALL dials at once rather than opening the dialer, which is why the
            // permission check comes first.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + "4000000000"));
            startActivity(intent);
        }
    }
}
