/*
 * Shows the child training types of one category in a pull-to-refresh, load-more list, keyed by
 * the "id" and "title" extras that Training1Activity passes when a video-grid item is tapped.
 * onCreate builds the views and then asks for page 1. After that, onRefresh and onLoadMore set
 * curpage and call getData, whose callback merges each page into all_list, the list the adapter
 * renders. Both paging paths share curpage and assume pages of 10 rows.
 */
package com.zenverex.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.R;
import com.zenverex.courier.adapter.TrainVideoTypeAdapter;
import com.zenverex.courier.domin.TrainVideoTypeBean;
import com.zenverex.courier.net.BaseAsyncHttpResponseHandler;
import com.zenverex.courier.net.BaseHttpClient;
import com.zenverex.courier.utils.GsonUtil;
import com.zenverex.courier.utils.ToastUtil;
import com.zenverex.courier.widget.ScrollerListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的培训   视频
 */

public class TrainVideoTypeActivity extends BaseActivity implements ScrollerListView.IXListViewListener {
    private ScrollerListView my_comment;
    private TrainVideoTypeAdapter cAdapter;
    private LinearLayout line_footer;
    private LinearLayout line_head;
    private LinearLayout ll_system_message_not;
    private LinearLayout ll_message;
    /**
     * 1-based page last requested. onRefresh resets it to 1 and onLoadMore advances it.
     */
    private int curpage;//当前页
    /**
     * Parent category id from the intent, sent as the "pid" request parameter. A null or empty
     * value makes initView close the screen.
     */
    private String id="";//分类
    /**
     * The adapter is built over this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<TrainVideoTypeBean> all_list = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_video_type);
        initView();
        // When the id extra is missing, initView calls finish and leaves the view fields
        // unassigned. This check keeps onRefresh from then reaching a null list view.
        if(!isFinishing()){
            onRefresh();
        }
    }
    private void initView(){
        setColorStatu(R.color.app_color, true);
        setBack();
        Intent intent=getIntent();
        id=intent.getStringExtra("id");
        if(id!=null&&!"".equals(id)){
            String title =intent.getStringExtra("title");
            setTitle(title);
            line_head = (LinearLayout) findViewById(R.id.line_head);
            line_footer = (LinearLayout) findViewById(R.id.line_footer);
            my_comment = (ScrollerListView) findViewById(R.id.my_comment_tvt);
            ll_message = (LinearLayout)findViewById(R.id.ll_message);
            ll_system_message_not = (LinearLayout) findViewById(R.id.ll_system_message_not);
            cAdapter = new TrainVideoTypeAdapter(this,all_list,1);
            my_comment.setAdapter(cAdapter);
            my_comment.setPullLoadEnable(true);
            my_comment.setXListViewListener(this);
        }else {
            finish();
        }


    }

    @Override
    public void onClick(View v) {

    }
    @Override
    public void onRefresh() {
        curpage = 1;
        getData(curpage, 10);
    }

    @Override
    public void onLoadMore() {
        curpage++;
        // The footer loader is shown at once, and the response handler decides later whether it
        // stays visible.
        my_comment.showFoort();
        getData(curpage, 10);
    }
    private void getData (final int pageIndex, int pageSize) {
        RequestParams param=new RequestParams();
        param.put("page",""+pageIndex);
        param.put("row",""+pageSize);
        // The id is the same string that Training1Activity put into the intent, so each grid item
        // lists only its own child types.
        param.put("pid",id);
        BaseHttpClient.getBase(this, "http://203.0.113.10:8086/mchIndex/trainResourceTypes", param, new BaseAsyncHttpResponseHandler(this){
            @Override
            public void onFinish() {
                super.onFinish();
            }
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("Training >> ", result.toString());
                try {
                    JSONObject json=new JSONObject(result.toString());
                    // The rows come from the "types" array of the first element of response.body.
                    // They are read before the code is checked.
                    List<TrainVideoTypeBean> mlist = GsonUtil.fromJson(json.getJSONObject("response").getJSONArray("body").getJSONObject(0).getString("types"), new TypeToken<List<TrainVideoTypeBean>>(){}.getType());
                    // optString turns a numeric code 1 into "1", so the server may send the code
                    // as either a number or a string.
                    if("1".equals(json.optString("code"))){

                        // For an empty page, the empty view appears on a refresh or when nothing
                        // is loaded yet. Only a refresh also clears old rows. Example: a refresh
                        // returns nothing while 5 rows are shown, so the list is cleared and the
                        // empty view appears. An empty page 3 keeps its 20 rows and only hides the
                        // footer.
                        if(mlist==null||mlist.size()==0){
                            if(pageIndex==1||all_list.size()==0){
                                ll_system_message_not.setVisibility(View.VISIBLE);
                            }
                            if(pageIndex==1){
                                my_comment.hideFoort();
                                all_list.clear();
                                cAdapter.notifyDataSetChanged();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            }else{
                                my_comment.hideFoort();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            }

                        }else{
                            ll_system_message_not.setVisibility(View.GONE);
                            if(pageIndex==1){
                                // A refresh replaces the rows, while later pages are appended
                                // after the rows already loaded.
                                all_list.clear();
                            }
                            all_list.addAll(mlist);
                            cAdapter.notifyDataSetChanged();
                            // A page with fewer than 10 rows is taken as the last one, so the
                            // load-more footer is hidden. For example, 23 types arrive as 10, 10
                            // and 3, and the third page hides it.
                            if(mlist.size()<10){
                                my_comment.hideFoort();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            }else{
                                my_comment.showFoort();
                                line_head.setVisibility(View.GONE);
                                line_footer.setVisibility(View.GONE);
                            }
                        }

                    }else{
                        ToastUtil.getInstance(TrainVideoTypeActivity.this).showToast(json.optString("msg"));
                    }
                    // Both spinners are stopped because the handler does not know whether this
                    // request came from a refresh or a load-more.
                    my_comment.stopRefresh();
                    my_comment.stopLoadMore();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }


}
