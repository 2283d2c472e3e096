/*
 * Lists the visits recorded for a single client, page by page, with pull-to-refresh and pull-up
 * loading. initView takes client_id from the host ClientDetailActivity, and getData sends it with
 * the page number. The callback merges each page into all_list, which the adapter shows. onRefresh
 * resets to page 1 and onLoadMore advances one page; both go through getData, whose callback ends
 * both list indicators. The view is built and the first load made once, in onCreateView.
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
import com.zenverex.courier.R;
import com.zenverex.courier.activity.ClientDetailActivity;
import com.zenverex.courier.adapter.ClientVisitAdapter;
import com.zenverex.courier.domin.ClientVisitBean;
import com.zenverex.courier.newjwx.utils.ToastManager;
import com.zenverex.courier.utils.BaseClient;
import com.zenverex.courier.utils.JsonUtil;
import com.zenverex.courier.utils.Response;
import com.zenverex.courier.widget.ScrollerListView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ClientVisitingFragment extends Fragment implements
        ScrollerListView.IXListViewListener {
    /**
     * 1-based number of the page last requested; it is raised by onLoadMore and lowered again when
     * a request fails.
     */
    private int curpagev = 1;
    private LinearLayout ll_visiting_record,ll_system_message_not,line_head,line_footer;
    /**
     * Shared with the adapter by reference; it is cleared and appended in place, then redrawn with
     * notifyDataSetChanged.
     */
    private List<ClientVisitBean> all_list = new ArrayList<ClientVisitBean>();
    private ScrollerListView slv_visiting_record;
    private ClientVisitAdapter cAdapter;
    private View view;
    private BaseClient client;
    /**
     * Stays empty unless the host is a ClientDetailActivity. It is read once in initView, so the
     * client is fixed for the life of the view.
     */
    private String client_id = "";
    public ClientVisitingFragment(){

    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //复用已创建的视图，避免重复加载
        if(view !=null){
            // A cached view may still sit in its previous container; it is detached so the
            // framework can attach it again.
            ViewGroup parent = (ViewGroup) view.getParent();
            if(parent != null){
                parent.removeView(view);
            }
        }
        else{
            view= inflater.inflate(R.layout.layout_visiting_fragment, container, false);
            initView();
            // Runs after initView because it uses the adapter created there.
            onRefresh();
        }
        return view;
    }

    private void initView(){
        line_head = (LinearLayout)view.findViewById(R.id.line_head);
        line_footer = (LinearLayout)view.findViewById(R.id.line_footer);
        ll_visiting_record = (LinearLayout)view.findViewById(R.id.ll_visiting_record);
        ll_system_message_not = (LinearLayout)view.findViewById(R.id.ll_system_message_not1);
        slv_visiting_record = (ScrollerListView)view.findViewById(R.id.slv_visiting_record);
        client = new BaseClient();
        // The adapter and the list listener are wired only when an activity is attached, and
        // client_id is taken only from a ClientDetailActivity host.
        if(getActivity() != null){
            if(getActivity() instanceof ClientDetailActivity){
                ClientDetailActivity activity = (ClientDetailActivity) getActivity();
                client_id = activity.client_id;
            }
            cAdapter = new ClientVisitAdapter(getContext(), all_list);
            slv_visiting_record.setAdapter(cAdapter);
            // Turns on the pull-up gesture; the listener set next receives both onRefresh and
            // onLoadMore.
            slv_visiting_record.setPullLoadEnable(true);
            slv_visiting_record.setXListViewListener(this);
        }
    }

    @Override
    public void onRefresh() {
        // Resets the counter and clears the list before the request, so the screen empties at once
        // and the response is handled as page 1.
        curpagev = 1;
        all_list.clear();
        cAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onLoadMore() {
        // Advances before the request; onFailure undoes this if the request fails.
        curpagev++;
        getData();
    }

    private void getData(){
        BaseClient.NetRequestParams params = new BaseClient.NetRequestParams();
        // The client's id is sent as userId; no courier id is sent.
        params.put("userId",client_id);
        params.put("page",curpagev);
        // The page size of 10 is the threshold that onSuccess uses to detect the last page.
        params.put("pageSize",10);
        client.otherHttpRequest("http://203.0.113.10:8084/customerManagement/getCustomerVisitingRecord.do", params, new Response() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastManager.showShortText(getActivity(),"获取拜访记录失败");
                // For example, a failed request for page 4 sets curpagev back to 3, so the next
                // pull-up asks for page 4 again. Page 1 is never lowered.
                if (curpagev > 1) {
                    curpagev--;
                }
                // The same request serves refresh and load-more, so both indicators are stopped.
                slv_visiting_record.stopRefresh();
                slv_visiting_record.stopLoadMore();
            }
            @Override
            public void onSuccess(Object s) {
                try {
                    List<ClientVisitBean> mlist = JsonUtil.getBodyList(s.toString(), "obj", new TypeToken<List<ClientVisitBean>>() {
                    });
                    if (mlist != null && mlist.size()!=0){
                        ll_system_message_not.setVisibility(View.GONE);
                        // A page-1 result replaces the list; later pages are appended.
                        if(curpagev==1){
                            all_list.clear();
                        }
                        all_list.addAll(mlist);
                        cAdapter.notifyDataSetChanged();
                        // A page of 6 items ends paging and hides the footer. A full page of 10
                        // keeps the footer, even when the next request turns out to be empty.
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
                        // The empty-state view appears on page 1 or if nothing has been loaded. An
                        // empty later page leaves earlier records in place.
                        if(curpagev==1 || all_list.size() == 0){
                            ll_system_message_not.setVisibility(View.VISIBLE);
                        }
                        // An empty first page also clears any records left in the list.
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
                    // A malformed response leaves the list as it was; the indicators are still
                    // stopped so the list does not stay in its loading state.
                    e.printStackTrace();
                    slv_visiting_record.stopRefresh();
                    slv_visiting_record.stopLoadMore();
                }
            }
        });
    }
}
