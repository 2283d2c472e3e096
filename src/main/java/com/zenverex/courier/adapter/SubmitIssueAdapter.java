/*
 * Renders a form in which each row is a labelled input field described by a bean: its name, hint,
 * input type, maximum length, current content and whether it is required. The adapter is built
 * either editable or read-only. In read-only mode fields are disabled and only show the stored
 * content. Text changes travel from each field's watcher to the caller's listener together with
 * the row index read from the field's tag, so the caller must write new content back into its
 * beans.
 */
package com.zenverex.courier.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.domin.SubmitIssueBean;

import java.util.List;

public class SubmitIssueAdapter extends RecyclerView.Adapter<SubmitIssueAdapter.ViewHolder> {

    private List<SubmitIssueBean> list;

    private OnItemClickListener mOnItemClickListener;

    private Context context;

    /**
     * Fixed at construction, this decides for every row whether the field can be edited and
     * whether the required marker may appear.
     */
    private boolean isEnabled = true;

    public SubmitIssueAdapter(Context context, List<SubmitIssueBean> list, boolean isEnabled){
        this.context = context;
        this.list = list;
        this.isEnabled = isEnabled;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // 给RecyclerView的Item进行View绑定
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_submit_issue_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The watcher is attached once per created holder, not on each bind. A recycled field
        // therefore keeps a single watcher, which finds its current row through the tag rather
        // than a captured position.
        viewHolder.et_content_submit_issue.addTextChangedListener(new TextSwitcher(viewHolder));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        SubmitIssueBean bean = list.get(position);

        holder.tv_name_submit_issue.setText(bean.getName());

        // The tag must be set before the setText calls below, because setText fires the watcher,
        // which reports content with the index read from this tag. In this order, binding row 3
        // reports row 3's own content back as row 3.
        holder.et_content_submit_issue.setTag(position);

        if(isEnabled) {
            holder.et_content_submit_issue.setHint(bean.getHint());
            holder.et_content_submit_issue.setInputType(bean.getInputType());
            // The length filter caps typed input at the bean's length, for example 11 characters
            // for a length of 11. The new filter array replaces any filters left by a previous
            // row.
            holder.et_content_submit_issue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(bean.getLength())});
            holder.et_content_submit_issue.setEnabled(true);
            holder.et_content_submit_issue.setText(bean.getContent());
            if(bean.isRequired()){
                holder.iv_red_star_submit_issue.setVisibility(View.VISIBLE);
            }else {
                holder.iv_red_star_submit_issue.setVisibility(View.GONE);
            }

        }else {
            // Read-only rows keep whatever hint, input type and filters a recycled view already
            // had. They are disabled and never show the red star.
            holder.et_content_submit_issue.setEnabled(false);
            holder.et_content_submit_issue.setText(bean.getContent());
            holder.iv_red_star_submit_issue.setVisibility(View.GONE);


        }




    }


    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    // 子项点击监听事件
    public interface OnItemClickListener {
        void onItemClick(String content, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name_submit_issue;

        EditText et_content_submit_issue;

        ImageView iv_red_star_submit_issue;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_name_submit_issue = (TextView) itemView.findViewById(R.id.tv_name_submit_issue);
            et_content_submit_issue = (EditText) itemView.findViewById(R.id.et_content_submit_issue);
            iv_red_star_submit_issue = (ImageView) itemView.findViewById(R.id.iv_red_star_submit_issue);
        }

    }

    class TextSwitcher implements TextWatcher {

        private ViewHolder holder;

        public TextSwitcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Sends the whole current text, not just the change, together with the row index
            // parsed from the field's tag.
            mOnItemClickListener.onItemClick(s.toString(), Integer.parseInt(holder.et_content_submit_issue.getTag().toString()));
        }
    }

}
