/*
 * Lists the user's clients in two tabs with a name search and paging. Depending on the "type"
 * intent extra, it opens a client's details (1), returns the chosen client to the caller (2), or
 * finishes at once (0). onRefresh handles every reload: at start, on a tab change and on each edit
 * of the search text. It increments requestSeq, resets to page 1 and clears the list before
 * calling getData. getData picks the endpoint from the selected tab and posts the user id, search
 * text, page and a page size of 15. Each reply carries the requestSeq value from when it was sent
 * and is dropped if a later refresh or onDestroy has changed it.
 */
package com.zenverex.courier.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.adapter.ClientTypeAdapter;
import com.zenverex.courier.domin.ClientTypeBean;
import com.zenverex.courier.newjwx.utils.ToastManager;
import com.zenverex.courier.utils.BaseClient;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.JsonUtil;
import com.zenverex.courier.utils.Response;
import com.zenverex.courier.widget.ScrollerListView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的客户
 */
public class MyClientActivity extends BaseActivity implements ScrollerListView.IXListViewListener {
    /**
     * Position 0 selects the getMerchantList endpoint in getData; position 1 selects
     * getChannelList.
     */
    private String[] mTitles = {"门店客户", "渠道客户"};

    @Bind(R.id.et_client_name_amc)
    EditText et_client_name_amc; //客户名称
    @Bind(R.id.stl_client_type_amc)
    SegmentTabLayout stl_client_type_amc;
    @Bind(R.id.rl_client_type_layout_amc)
    RelativeLayout rl_client_type_layout_amc;
    private BaseClient client;
    /**
     * Selected tab position, which getData reads to choose the URL.
     */
    private int index = 0;
    /**
     * Page to request next. onRefresh resets it to 1, onLoadMore raises it, and a failed load
     * lowers it again.
     */
    private int curpagev = 1;
    /**
     * Generation counter compared against the value each request captured. onRefresh and onDestroy
     * increment it so replies to earlier requests are ignored.
     */
    private int requestSeq = 0;
    @Bind(R.id.line_head)
    LinearLayout line_head;
    @Bind(R.id.line_footer)
    LinearLayout line_footer;
    @Bind(R.id.ll_system_message_not1)
    LinearLayout layout_no_data;
    @Bind(R.id.slv_client_list_amc)
    ScrollerListView slv_client_list_amc;
    private ClientTypeAdapter cAdapter;
    private List<ClientTypeBean> all_list = new ArrayList<>();
    private Dialog loadingDialog; //加载框
    private int type = 0;//1-我的客户 2-客户列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_client);
        ButterKnife.bind(this);
        initView();
        // cAdapter exists only when type is nonzero, so a screen that is finishing because type is
        // 0 never starts a request.
        if (cAdapter != null) {
            onRefresh();
        }
    }

    private void initView() {
        setColorStatu(R.color.app_color, true);
        setBack();
        setTitle("我的客户");
        loadingDialog = DialogUtil.createLoadingDialog(this, "正在加载...");
        client = new BaseClient();
        type = this.getIntent().getIntExtra("type", 0);
        if (type == 0) {
            finish();
        } else {
            cAdapter = new ClientTypeAdapter(MyClientActivity.this, all_list);
            slv_client_list_amc.setAdapter(cAdapter);
            slv_client_list_amc.setPullLoadEnable(true);
            slv_client_list_amc.setXListViewListener(this);
            cAdapter.setOnItemClickListener(new ClientTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ClientTypeBean bean, int position) {
                    if (bean != null) {
                        // Type 1 opens the detail screen with the client's id, name and address.
                        if (type == 1) {
                            Intent intent = new Intent(MyClientActivity.this, ClientDetailActivity.class);
                            intent.putExtra("client_id", "" + bean.getUserId());
                            intent.putExtra("name", bean.getUserName());
                            intent.putExtra("address", bean.getAddress());
                            startActivity(intent);
                        } else if (type == 2) {
                            Intent intent = new Intent();
                            intent.putExtra("name", bean.getUserName());
                            intent.putExtra("id", "" + bean.getUserId());
                            // Type 2 returns the name and id with result -1, which is
                            // Activity.RESULT_OK, and then closes.
                            setResult(-1, intent);
                            finish();
                        }
                    }
                }
            });
            stl_client_type_amc.setTabData(mTitles);
            stl_client_type_amc.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    index = position;
                    // The dialog is shown only for tab switches. Search edits and pulls refresh
                    // without it, though every accepted reply dismisses it.
                    loadingDialog.show();
                    onRefresh();
                }

                @Override
                public void onTabReselect(int position) {
                    // Reselecting the current tab starts no request.
                    index = position;
                }
            });
            et_client_name_amc.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each keystroke starts a new page-1 request, and the sequence check discards
                    // replies to the earlier keystrokes.
                    onRefresh();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void getData() {
        String url = "";
        if (index == 1) {
            url = "http://203.0.113.72:8084/customerManagement/getChannelList.do";
        } else {
            url = "http://203.0.113.72:8084/customerManagement/getMerchantList.do";
        }
        BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
        params.put("userId", App.user.getUserId());
        // The trimmed search text is sent with every page, so load-more stays within the current
        // filter.
        params.put("userName", et_client_name_amc.getText().toString().trim());
        params.put("page", curpagev);
        params.put("pageSize", 15);
        // Captured per request. onLoadMore does not increment requestSeq, so a load-more reply is
        // accepted unless a refresh or onDestroy came after it.
        final int seq = requestSeq;
        client.otherHttpRequest(url, params, new Response() {
            @Override
            public void onFailure(HttpException exception, String strMsg) {
                if (seq != requestSeq) {
                    return;
                }
                loadingDialog.dismiss();
                ToastManager.showShortText(MyClientActivity.this, "数据获取失败");
                // Rolls back a failed load-more so the next pull asks for the same page again;
                // page 1 stays at 1.
                if (curpagev > 1) {
                    curpagev = curpagev - 1;
                }
                slv_client_list_amc.stopRefresh();
                slv_client_list_amc.stopLoadMore();
            }

            @Override
            public void onSuccess(Object object) {
                if (seq != requestSeq) {
                    return;
                }
                loadingDialog.dismiss();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(object.toString());
                    //解析成GsonBean
                    List<ClientTypeBean> mlist = JsonUtil.getBodyList(jsonObject.toString(), "obj", new TypeToken<List<ClientTypeBean>>() {
                    });
                    if (mlist != null && mlist.size() != 0) {
                        layout_no_data.setVisibility(View.GONE);
                        // Page 1 replaces the list and later pages append. For example, a first
                        // page of 15 followed by a second of 6 shows 21 rows.
                        if (curpagev == 1) {
                            all_list.clear();
                        }
                        all_list.addAll(mlist);
                        cAdapter.notifyDataSetChanged();
                        // Fewer than the 15 requested means no more pages and calls hideFoort;
                        // exactly 15 calls showFoort so another load is offered.
                        if (mlist.size() < 15) {
                            slv_client_list_amc.hideFoort();
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        } else {
                            slv_client_list_amc.showFoort();
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        }
                    } else {
                        // On an empty reply, the no-data view shows for page 1 or when nothing has
                        // been loaded. An empty later page keeps the existing rows.
                        if (curpagev == 1 || all_list.size() == 0) {
                            layout_no_data.setVisibility(View.VISIBLE);
                        }
                        if (curpagev == 1) {
                            slv_client_list_amc.hideFoort();
                            all_list.clear();
                            cAdapter.notifyDataSetChanged();
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        } else {
                            slv_client_list_amc.hideFoort();
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        }
                    }
                    slv_client_list_amc.stopRefresh();
                    slv_client_list_amc.stopLoadMore();
                } catch (JSONException e) {
                    // An unparseable reply shows the same toast as a network failure, and the list
                    // keeps its rows.
                    e.printStackTrace();
                    ToastManager.showShortText(MyClientActivity.this, "数据获取失败");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Invalidates in-flight requests so their callbacks do not touch views or the dialog after
        // unbind.
        requestSeq++;
        loadingDialog.dismiss();
        ButterKnife.unbind(this);
    }

    @Override
    public void onRefresh() {
        requestSeq++;
        curpagev = 1;
        // Emptied at once, before the reply arrives, so results from the previous tab or search
        // are not shown while loading.
        all_list.clear();
        cAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; onFailure lowers it again if this page fails.
        curpagev = curpagev + 1;
        getData();
    }
}
