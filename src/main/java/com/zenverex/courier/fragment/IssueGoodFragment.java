/*
 * Builds a two-pane issue-category picker: the left list holds feedback types requested under pid
 * 3, and the right two-column grid holds the children of the selected left entry. Loading is
 * chained: getLeftTypeData fills left_type, then requests the children of the first entry; tapping
 * another left row updates index, redraws the highlight and requests that row's children. index is
 * shared by the click handler, LeftAdapter's highlight and the stale-response check in
 * getRightTypeData. Tapping a grid item opens SubmitIssueActivity with that item's name, type and
 * id.
 */
package com.zenverex.courier.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenverex.courier.R;
import com.zenverex.courier.activity.SubmitIssueActivity;
import com.zenverex.courier.adapter.RightIssueGoodAdapter;
import com.zenverex.courier.domin.IssueBean;
import com.zenverex.courier.newjwx.utils.ToastManager;
import com.zenverex.courier.utils.BaseClient;
import com.zenverex.courier.utils.DialogUtil;
import com.zenverex.courier.utils.JsonUtil;
import com.zenverex.courier.utils.PreferencesUtil;
import com.zenverex.courier.utils.Response;
import com.zenverex.courier.widget.RoundedImageView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IssueGoodFragment extends Fragment {
    /**
     * Inflated root kept for the fragment's lifetime; once set, onCreateView returns it instead of
     * inflating and loading again.
     */
    private View view;
    private ListView lv_left_type_good_issue;
    private RecyclerView rcv_right_type_issue_good;
    private Dialog dialog;
    /**
     * Replaced by each successful left response; LeftAdapter reads this field on every call, so it
     * always shows the current list.
     */
    private List<IssueBean> left_type = new ArrayList<>();
    /**
     * Children of the selected left entry, reassigned on each successful right response and handed
     * to the grid adapter.
     */
    private List<IssueBean> right_type = new ArrayList<>();
    /**
     * Position of the selected left entry; it is 0 until another row is tapped, which matches the
     * first entry loaded by default.
     */
    private int index = 0;
    private LeftAdapter leftAdapter = null;
    private RightIssueGoodAdapter rightAdapter = null;
    private LinearLayout ll_kong_empty;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached view is detached from its old parent because a view can have only one parent,
        // and adding it to the new container would otherwise throw.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_issue_good, container, false);
            initView();
            getLeftTypeData();
        }
        return view;
    }

    private void initView() {
        dialog = DialogUtil.createLoadingDialog(getContext(), "正在查询...");
        lv_left_type_good_issue = (ListView) view.findViewById(R.id.lv_left_type_good_issue);
        rcv_right_type_issue_good = (RecyclerView) view.findViewById(R.id.rcv_right_type_issue_good);
        ll_kong_empty = (LinearLayout) view.findViewById(R.id.ll_kong_empty);
        leftAdapter = new LeftAdapter();
        // Shown once here. It is closed by the first right-side response, by an empty left result,
        // or by any failure or error response on the left request.
        dialog.show();
        lv_left_type_good_issue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps outside the loaded list and taps on the row already selected, so
                // the same children are not fetched twice.
                if(position >= 0 && position < left_type.size()){
                    if(position != index){
                        if(leftAdapter != null){
                            index = position;
                            leftAdapter.notifyDataSetChanged();
                            getRightTypeData(left_type.get(index).getId() + "");
                        }
                    }
                }
            }
        });
    }

    /**
     * Creates the fragment with no arguments; all of its data comes from the network once the view
     * is created.
     */
    public static IssueGoodFragment newInstance() {
        return new IssueGoodFragment();
    }

    private void getLeftTypeData() {
        BaseClient.NetRequestParams netRequestParams = BaseClient.NetRequestParams.getNetRequestParams();
        // Asks for up to 1000 entries in a single page, so no further pages are requested.
        netRequestParams.put("pid", "3");
        netRequestParams.put("page", "1");
        netRequestParams.put("row", "1000");
        BaseClient client = new BaseClient();
        client.otherHttpRequest("http://203.0.113.10:8084//feedback/getFeedBackTypes.do", netRequestParams, new Response() {
            @Override
            public void onFailure(HttpException e, String strMsg) {
                ToastManager.showShortText(getContext(), "获取产品类别失败");
                dialog.dismiss();
            }

            @Override
            public void onSuccess(Object response) {
                Log.e("left_type", response.toString() + " ");
                try {
                    JSONObject json = new JSONObject(response.toString());
                    String code = json.optString("code");
                    // Only code "1" counts as success; any other code shows the server's msg text
                    // and closes the dialog.
                    if ("1".equals(code)) {
                        JSONObject json_response = json.getJSONObject("response");
                        left_type = JsonUtil.getBodyList(json_response.toString(), "body", new TypeToken<List<IssueBean>>() {
                        });
                        if (left_type != null && left_type.size() > 0) {
                            // The adapter is attached only once data exists, and the first entry's
                            // children are requested to match the default index of 0; the dialog
                            // stays open until that response arrives.
                            lv_left_type_good_issue.setAdapter(leftAdapter);
                            getRightTypeData(left_type.get(0).getId() + "");
                        } else {
                            dialog.dismiss();
                        }
                    } else {
                        ToastManager.showShortText(getContext(), json.getString("msg"));
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Requests the children of the left entry with the given id; pid is final so the success
     * callback can check it against the current selection.
     */
    private void getRightTypeData(final String pid) {
        BaseClient.NetRequestParams netRequestParams = BaseClient.NetRequestParams.getNetRequestParams();
        netRequestParams.put("pid", pid);
        netRequestParams.put("page", "1");
        netRequestParams.put("row", "1000");
        BaseClient client = new BaseClient();
        client.otherHttpRequest("http://203.0.113.10:8084//feedback/getFeedBackTypes.do", netRequestParams, new Response() {
            @Override
            public void onFailure(HttpException e, String strMsg) {
                ToastManager.showShortText(getContext(), "获取产品类别失败");
                dialog.dismiss();
            }

            @Override
            public void onSuccess(Object response) {
                Log.e("right_type", response.toString() + " ");
                // Dismissed before the stale check, so a late reply for an earlier selection still
                // closes the dialog.
                dialog.dismiss();
                // Drops the reply if another left row has been selected since this request was
                // sent. Example: tapping row 1 then row 2 sends both ids; when row 1's reply
                // arrives, index is 2, the ids differ and the reply is discarded.
                if (!pid.equals(left_type.get(index).getId() + "")) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response.toString());
                    String code = json.optString("code");
                    if ("1".equals(code)) {
                        JSONObject json_response = json.getJSONObject("response");
                        if (right_type != null) {
                            right_type.clear();
                        }
                        right_type = JsonUtil.getBodyList(json_response.toString(), "body", new TypeToken<List<IssueBean>>() {
                        });
                        // An empty result hides the grid and shows the empty placeholder; the grid
                        // adapter keeps whatever it showed before.
                        if (right_type != null && right_type.size() > 0) {
                            ll_kong_empty.setVisibility(View.GONE);
                            rcv_right_type_issue_good.setVisibility(View.VISIBLE);
                            setRightAdapter();
                        } else {
                            ll_kong_empty.setVisibility(View.VISIBLE);
                            rcv_right_type_issue_good.setVisibility(View.GONE);
                        }
                    } else {
                        ToastManager.showShortText(getContext(), json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The first call creates the adapter and a vertical two-column GridLayoutManager; later calls
     * pass the new list to updataAdapter. The item listener is set again on each call.
     */
    private void setRightAdapter() {
        if (rightAdapter == null) {
            rightAdapter = new RightIssueGoodAdapter(getContext(), right_type);
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            rcv_right_type_issue_good.setLayoutManager(layoutManager);
            rcv_right_type_issue_good.setAdapter(rightAdapter);

        } else {
            rightAdapter.updataAdapter(right_type);
        }
        rightAdapter.setOnItemClickListener(new RightIssueGoodAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(IssueBean item) {
                PreferencesUtil.getInstance().setStringValueAndCommit("feedback_id", "sss");
                Intent intent = new Intent(getContext(), SubmitIssueActivity.class);
                intent.putExtra("title", item.getName());
                intent.putExtra("type", item.getType());
                intent.putExtra("type_id", item.getId());
                startActivity(intent);
            }
        });
    }

    /**
     * Left-pane adapter that reads left_type directly and uses index to mark the selected row.
     */
    private class LeftAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return left_type == null ? 0 : left_type.size();
        }

        @Override
        public Object getItem(int position) {
            return left_type.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Holder reuse: child views are looked up once per inflated row and cached in the
            // row's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_left_type_good_issue_layout, null);
                holder = new ViewHolder();
                holder.tv_name_left_issue_type = (TextView) convertView.findViewById(R.id.tv_name_left_issue_type);
                holder.riv_check_mark_left_issue_type = (RoundedImageView) convertView.findViewById(R.id.riv_check_mark_left_issue_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_name_left_issue_type.setText(left_type.get(position).getName());
            // The selected row gets the app colour and a visible check mark; the others use
            // INVISIBLE rather than GONE so the mark keeps its space and the rows line up.
            if (position == index) {
                holder.tv_name_left_issue_type.setTextColor(getResources().getColor(R.color.app_color));
                holder.riv_check_mark_left_issue_type.setVisibility(View.VISIBLE);
            } else {
                holder.tv_name_left_issue_type.setTextColor(getResources().getColor(R.color.font_color_77));
                holder.riv_check_mark_left_issue_type.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Caches the name text and check mark of one left-pane row.
     */
    private class ViewHolder {
        private RoundedImageView riv_check_mark_left_issue_type;
        private TextView tv_name_left_issue_type;
    }
}
