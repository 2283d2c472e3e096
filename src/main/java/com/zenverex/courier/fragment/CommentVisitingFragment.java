/*
 * Shows the courier's visiting records of commentType 1 as a paged list with pull-to-refresh and
 * pull-up loading. onCreateView inflates the layout once, wires the list and adapter in initView,
 * then loads page 1 through onRefresh. onRefresh and onLoadMore adjust curpagev and call initData,
 * which posts the courier id, the type, the host's search key and the page. The callback merges
 * the result into all_list, which the adapter shows, and ends both list indicators; search
 * restarts from page 1.
 */
package com.zenverex.courier.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.App;
import com.zenverex.courier.R;
import com.zenverex.courier.activity.VisitingRecordActivity;
import com.zenverex.courier.adapter.CommentVisitingAdapter;
import com.zenverex.courier.domin.VisitingBean;
import com.zenverex.courier.newjwx.utils.ToastManager;
import com.zenverex.courier.utils.BaseClient;
import com.zenverex.courier.utils.JsonUtil;
import com.zenverex.courier.utils.Response;
import com.zenverex.courier.widget.ScrollerListView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CommentVisitingFragment extends Fragment implements
        ScrollerListView.IXListViewListener {
    /**
     * 1-based number of the page last requested; onLoadMore raises it, and a network failure
     * lowers it again.
     */
    private int curpagev = 1;
    private LinearLayout ll_visiting_record,ll_system_message_not,line_head,line_footer;
    /**
     * Shared with the adapter by reference and changed in place, followed by notifyDataSetChanged.
     */
    private List<VisitingBean> all_list = new ArrayList<VisitingBean>();
    private ScrollerListView slv_visiting_record;
    private CommentVisitingAdapter cAdapter;
    private View view;
    private BaseClient client;
    public CommentVisitingFragment(){

    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //复用已创建的视图，避免重复加载
        if(view !=null){
            // A cached view may still be attached to the previous container; Android refuses to
            // add a view that has a parent, so it is detached first.
            ViewGroup parent = (ViewGroup) view.getParent();
            if(parent != null){
                parent.removeView(view);
            }
        }
        else{
            view= inflater.inflate(R.layout.layout_visiting_fragment, container, false);
            // initView must come first, because onRefresh calls notifyDataSetChanged on the
            // adapter created there.
            initView();
            onRefresh();
        }
        return view;
    }

    private void initView(){
        client = new BaseClient();
        line_head = (LinearLayout)view.findViewById(R.id.line_head);
        line_footer = (LinearLayout)view.findViewById(R.id.line_footer);
        ll_visiting_record = (LinearLayout)view.findViewById(R.id.ll_visiting_record);
        ll_system_message_not = (LinearLayout)view.findViewById(R.id.ll_system_message_not1);
        slv_visiting_record = (ScrollerListView)view.findViewById(R.id.slv_visiting_record);
        cAdapter = new CommentVisitingAdapter(getContext(), all_list);
        slv_visiting_record.setAdapter(cAdapter);
        // Turns on the pull-up gesture; the listener set next receives both onRefresh and
        // onLoadMore.
        slv_visiting_record.setPullLoadEnable(true);
        slv_visiting_record.setXListViewListener(this);
    }

    public static CommentVisitingFragment newInstance() {
        return new CommentVisitingFragment();
    }

    private void initData(){
        // The host must be a VisitingRecordActivity, whose search_key filters by user name; the
        // cast throws for any other host.
        VisitingRecordActivity activity = (VisitingRecordActivity) getActivity();
        BaseClient.NetRequestParams params=new BaseClient.NetRequestParams();
        params.put("courierId",Integer.valueOf(App.user.getUserId()));
        // AllVisitingFragment sends 0 to the same endpoint; this value is the only parameter that
        // separates the two lists.
        params.put("commentType",1);
        params.put("userName",activity.search_key);
        params.put("page",curpagev);
        // The page size of 10 is also the last-page threshold used in onSuccess.
        params.put("pageSize",10);
        client.otherHttpRequest("http://203.0.113.10:8084/customerManagement/getCourierVisitingRecord.do", params, new Response(){
            @Override
            public void onFailure(HttpException e, String s) {
                ToastManager.showShortText(getActivity(),"获取拜访记录失败");
                // Undoes onLoadMore's increment. For example, a failed page 2 request sets
                // curpagev back to 1, so the next pull-up requests page 2 again.
                if(curpagev>1){
                    curpagev--;
                }
                // One request serves both gestures, so both indicators are stopped.
                slv_visiting_record.stopRefresh();
                slv_visiting_record.stopLoadMore();
            }
            @Override
            public void onSuccess(Object s) {
                try {
                    List<VisitingBean> mlist = JsonUtil.getBodyList(s.toString(), "obj", new TypeToken<List<VisitingBean>>() {
                    });
                    if (mlist != null && mlist.size()!=0){
                        ll_system_message_not.setVisibility(View.GONE);
                        // A page-1 result replaces the list; later pages are appended.
                        if(curpagev==1){
                            all_list.clear();
                        }
                        all_list.addAll(mlist);
                        cAdapter.notifyDataSetChanged();
                        // A page of 9 items ends paging and hides the footer. Exactly 10 keeps it,
                        // and if no more records exist, the next load-more returns an empty list.
                        if (mlist.size() < 10) {// 判断是否有下一页
                            slv_visiting_record.hideFoort();//加载更多View不显示
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        } else {
                            slv_visiting_record.showFoort();//加载更多View显示
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        }
                    }else{
                        // The empty-state view appears on page 1 or when the list holds nothing. An
                        // empty later page keeps earlier records.
                        if(curpagev==1 || all_list.size() == 0){
                            ll_system_message_not.setVisibility(View.VISIBLE);
                        }
                        // An empty first page also clears any records still shown.
                        if(curpagev==1){
                            slv_visiting_record.hideFoort();//加载更多View不显示
                            all_list.clear();
                            cAdapter.notifyDataSetChanged();
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        }
                        else{
                            slv_visiting_record.hideFoort();//加载更多View不显示
                            line_head.setVisibility(View.GONE);
                            line_footer.setVisibility(View.GONE);
                        }
                    }
                    slv_visiting_record.stopRefresh();
                    slv_visiting_record.stopLoadMore();
                } catch (JSONException e) {
                    // A parse error shows the same toast as a network failure and stops both
                    // indicators.
                    e.printStackTrace();
                    ToastManager.showShortText(getActivity(),"获取拜访记录失败");
                    slv_visiting_record.stopRefresh();
                    slv_visiting_record.stopLoadMore();
                }
            }
        });
    }

    /**
     * Reruns the query from page 1 so that the host's current search_key is applied.
     */
    public void search(){
        onRefresh();
    }

    @Override
    public void onRefresh() {//下拉刷新
        // Clearing before the request empties the screen at once; onSuccess clears again for page
        // 1.
        all_list.clear();
        cAdapter.notifyDataSetChanged();
        curpagev = 1;
        initData();
    }

    @Override
    public void onLoadMore() {//上拉加载
        // Advances before the request; onFailure lowers it again if the request fails.
        curpagev++;
        initData();
    }

}
