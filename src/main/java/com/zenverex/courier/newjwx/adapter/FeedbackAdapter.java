/*
 * Binds Feedback1Bean items to rows of feedback_item_layout, showing the parent type name, a label
 * for the numeric state and the formatted creation time. Rows are recycled through a ViewHolder
 * kept in the view tag, so each bind rewrites the fields from the bean at that position. Every
 * bind attaches a fresh MyOnclickListener, which picks a screen from keywords in the parent type
 * name, saves the feedback id to preferences and starts that screen.
 */
package com.zenverex.courier.newjwx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.activity.IssueDetailActivity;
import com.zenverex.courier.activity.SubmitIssueActivity;
import com.zenverex.courier.adapter.BaseGenericAdapter;
import com.zenverex.courier.domin.Feedback1Bean;
import com.zenverex.courier.utils.PreferencesUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 反馈的适配器
 */
public class FeedbackAdapter extends BaseGenericAdapter<Feedback1Bean> {

    private LayoutInflater inflater;

    public FeedbackAdapter(Context context, List<Feedback1Bean> list) {
        super(context, list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null view means there is nothing to recycle, so the layout is inflated with the
        // inherited mInflater and its child views are looked up once and kept in the tag;
        // otherwise the holder comes back from the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.feedback_item_layout, null);
            viewHolder.ll_open_list_item = (LinearLayout) view.findViewById(R.id.ll_open_list_item);
            viewHolder.tv_message_name = (TextView) view.findViewById(R.id.tv_message_name);
            viewHolder.tv_message_time = (TextView) view.findViewById(R.id.tv_message_time);
            viewHolder.tv_message_state = (TextView) view.findViewById(R.id.tv_message_state);
            viewHolder.tv_refruse_state = (TextView) view.findViewById(R.id.tv_refruse_state);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Feedback1Bean ob = list.get(position);
        // A new listener on each bind captures the bean for this position, so a recycled row never
        // opens the item it showed before.
        MyOnclickListener onclickListener = new MyOnclickListener(context, ob);
        viewHolder.ll_open_list_item.setOnClickListener(onclickListener);
        viewHolder.tv_message_name.setText("问题类型：" + ob.getParentTypeName());
        // The state is turned into a string and matched against 0 to 3 (unhandled, handled,
        // assigned, finished); any other value sets no state text on this bind.
        String feedbackState = ob.getFeedbackState() + "";
        if ("0".equals(feedbackState)) {
            viewHolder.tv_message_state.setText("处理状态：未处理");
        } else if ("1".equals(feedbackState)) {
            viewHolder.tv_message_state.setText("处理状态：已处理");
        } else if ("2".equals(feedbackState)) {
            viewHolder.tv_message_state.setText("处理状态：已分配");
        } else if ("3".equals(feedbackState)) {
            viewHolder.tv_message_state.setText("处理状态：已完毕");
        }
        viewHolder.tv_message_time.setText(getdataString(ob.getCtime()));
        return view;
    }

    /**
     * Treats time as milliseconds since the epoch and formats it in the device's default time
     * zone; for example 0 gives 1970-01-01 00:00:00 when that zone is UTC. A new SimpleDateFormat
     * is built on every call.
     */
    public static String getdataString(long time) {
        Date data = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(data);
    }

    class MyOnclickListener implements View.OnClickListener {
        private Context context;
        private Feedback1Bean ob;

        private MyOnclickListener(Context context, Feedback1Bean ob) {
            this.context = context;
            this.ob = ob;
        }

        @Override
        public void onClick(View view) {
            String name = ob.getParentTypeName();
            Intent intent = new Intent();
            // Checks run in this order, so a name holding both the system and the product keyword
            // counts as system; system, service and other open IssueDetailActivity with type 1, 2
            // or 3, while product opens SubmitIssueActivity with the bean's template view id as
            // type.
            if (name.contains("系统")) {
                intent.setClass(context, IssueDetailActivity.class);
                intent.putExtra("type", 1);
            } else if (name.contains("服务")) {
                intent.setClass(context, IssueDetailActivity.class);
                intent.putExtra("type", 2);
            } else if (name.contains("其他")) {
                intent.setClass(context, IssueDetailActivity.class);
                intent.putExtra("type", 3);
            } else if (name.contains("产品")) {
                intent.setClass(context, SubmitIssueActivity.class);
                intent.putExtra("type", ob.getTemplateViewId());
                intent.putExtra("type_id", 0);
                intent.putExtra("title", "反馈详情");
            } else {
                // No keyword matched, so return before the id is saved or any screen starts.
                return;
            }
            // The feedback id goes through preferences, committed under feedback_id as a string,
            // rather than as an intent extra.
            PreferencesUtil.getInstance().setStringValueAndCommit("feedback_id", ob.getFeedbackId() + "");
            context.startActivity(intent);
        }
    }

    public class ViewHolder {
        private LinearLayout ll_open_list_item;
        private TextView tv_message_name;
        private TextView tv_message_time;
        private TextView tv_message_state;
        private TextView tv_refruse_state;
    }
}
