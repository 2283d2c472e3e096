/*
 * Shows a paged list of the current user's feedback records fetched from a server. initView wires
 * the list, the adapter and the listeners, then calls onRefresh for the first load. onRefresh
 * resets curpage to 1 and onLoadMore increments it, and both call LoadData with a page size of 10.
 * The success callback parses the response body into Feedback1Bean items, then either replaces or
 * extends feedbackRecodeList, which the adapter shares, and toggles the footer and the empty view.
 * On a network failure, a load-more page number is rolled back so the next attempt asks for the
 * same page again.
 */
package com.zenverex.courier.newjwx.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.activity.BaseActivity;
import com.zenverex.courier.domin.Feedback1Bean;
import com.zenverex.courier.newjwx.adapter.FeedbackAdapter;
import com.zenverex.courier.utils.BaseClient;
import com.zenverex.courier.utils.GsonUtil;
import com.zenverex.courier.utils.Response;
import com.zenverex.courier.widget.ScrollerListView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener, ScrollerListView.IXListViewListener {
    String TAG = "FeedbackHistoryActivity";
    BaseClient client = new BaseClient();
    private ScrollerListView feedback_lv;
    private FeedbackAdapter adapter;
    private LinearLayout line_head;
    private LinearLayout line_footer;
    /**
     * Page number of the latest request. onRefresh sets it to 1, onLoadMore raises it, and
     * onFailure lowers it again for pages above 1.
     */
    private int curpage;
    /**
     * The same list instance is handed to the adapter, so it must be changed in place with clear
     * or addAll and followed by notifyDataSetChanged, not reassigned.
     */
    private List<Feedback1Bean> feedbackRecodeList;
    private LinearLayout empty_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_history);
        initView();

    }

    private void initView() {
        //状态栏颜色
        setColorStatu(R.color.app_color, true);
        setTitle("反馈记录");
        setBack();
        feedback_lv = (ScrollerListView) findViewById(R.id.feedback_lv);
        line_head = (LinearLayout) findViewById(R.id.line_head);
        line_footer = (LinearLayout) findViewById(R.id.line_footer);
        empty_view = (LinearLayout) findViewById(R.id.ll_merchant_empty_not);
        feedbackRecodeList = new ArrayList<>();
        adapter = new FeedbackAdapter(this,feedbackRecodeList);
        feedback_lv.setAdapter(adapter);
        feedback_lv.setOnItemClickListener(this);
        // Enabling pull-to-load makes the list call onLoadMore, while a pull-down calls onRefresh.
        feedback_lv.setPullLoadEnable(true);
        feedback_lv.setXListViewListener(this);
        // The first load goes through onRefresh so that curpage starts at 1.
        onRefresh();
    }

    /**
     * 获取反馈记录
     */
    private void LoadData(final int curpage, int row) {
        // curpage is final here so both callbacks see the page this request asked for, which may
        // differ from the field if another request has started since.
        BaseClient.NetRequestParams netp = new BaseClient.NetRequestParams();
        netp.put("userId", App.user.getUserId() + "");
        netp.put("page", curpage + "");
        netp.put("row", row + "");
        client.otherHttpRequest("http://203.0.113.1:8084/feedback/getFeedbackLog.do", netp, new Response() {

            @Override
            public void onSuccess(Object object) {
                Log.e("ssssss", object.toString() + " ");
                try {
                    JSONObject json = new JSONObject(object.toString());
                    String msg = json.getString("msg");
                    JSONObject response = json.getJSONObject("response");
                    String body = response.optString("body");
                    // body holds a JSON array of records. The result may be null as well as empty,
                    // and both cases are handled below.
                    List<Feedback1Bean> feedbackPassedList = GsonUtil.fromJson(body,new TypeToken<List<Feedback1Bean>>(){}.getType());
                    if (feedbackPassedList == null || feedbackPassedList.size() == 0) {
                        // The empty view appears only if this is page 1 or nothing is loaded yet.
                        // For example, an empty page 3 with 20 rows already shown keeps the list
                        // visible.
                        if (curpage == 1 || feedbackRecodeList.size() == 0) {
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        if (curpage == 1) {
                            feedback_lv.hideFoort();
                            feedbackRecodeList.clear();
                            adapter.notifyDataSetChanged();
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        } else {
                            feedback_lv.hideFoort();
                            // On a later page with no rows, the server's msg text is shown in the
                            // list footer.
                            feedback_lv.setFooterTextView(msg);
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        }
                    } else {
                        empty_view.setVisibility(View.GONE);
                        if (curpage == 1) {
                            // Page 1 replaces the old rows, while later pages are appended after
                            // them.
                            feedbackRecodeList.clear();
                        }
                        feedbackRecodeList.addAll(feedbackPassedList);
                        adapter.notifyDataSetChanged();
                        // The threshold of 10 matches the row count passed by onRefresh and
                        // onLoadMore, so the two must change together. For example, 7 rows means
                        // last page and the footer is hidden, while exactly 10 keeps the footer so
                        // another page can be loaded.
                        if (feedbackPassedList.size() < 10) {
                            feedback_lv.hideFoort();
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        } else {
                            feedback_lv.showFoort();
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        }
                    }
                    // Both indicators are stopped, because either a refresh or a load-more may
                    // have started this request.
                    feedback_lv.stopRefresh();
                    feedback_lv.stopLoadMore();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    feedback_lv.stopRefresh();
                    feedback_lv.stopLoadMore();
                }

            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                // For example, onLoadMore moved curpage from 2 to 3 and the request failed, so the
                // field returns to 2 and the next load-more asks for page 3 again.
                if (curpage > 1) {
                    FeedbackHistoryActivity.this.curpage = curpage - 1;
                }
                feedback_lv.stopRefresh();
                feedback_lv.stopLoadMore();
                Toast.makeText(FeedbackHistoryActivity.this, strMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh() {
        curpage = 1;
        LoadData(curpage, 10);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request is sent, and onFailure undoes this.
        curpage++;
        feedback_lv.showFoort();
        LoadData(curpage, 10);
    }

}
