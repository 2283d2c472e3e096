package com.zenverex.courier.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenverex.courier.adapter.CustomerServiceTypeAdapter;
import com.zenverex.courier.domin.ServiceCustomerNewsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh list that pages its data: "down" loads page 1 in place of the rows, any other
 * load appends the next page. start counts the pages shown; a footer says whether more follow.
 */
public class MyPullToRefreshView extends PullToRefreshListView {
    private final List<ServiceCustomerNewsBean> mData = new ArrayList<ServiceCustomerNewsBean>();
    private int start;
    private TextView mFooter;

    public MyPullToRefreshView(Context context) {
        super(context);
    }

    public MyPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds the load-more footer under the rows.
     */
    public void addFooter() {
        mFooter = new TextView(getContext());
        mFooter.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mFooter.setPadding(0, padding, 0, padding);
        getRefreshableView().addFooterView(mFooter, null, false);
    }

    public void setStart(int start) {
        this.start = start;
    }

    /**
     * Pages already shown before the load obj names: 0 for a "down" reload.
     */
    public int getStart(Object obj) {
        return "down".equals(String.valueOf(obj)) ? 0 : start;
    }

    /**
     * Shows a loaded page: a "down" load replaces the rows, others append. An empty result after
     * a reload shows the empty view; an empty later page means no more pages.
     */
    public void notifyDataSetChange(Object obj, List<ServiceCustomerNewsBean> list,
                                    CustomerServiceTypeAdapter adapter, EmptyLayout layout) {
        boolean down = "down".equals(String.valueOf(obj));
        if (down) {
            mData.clear();
            start = 0;
        }
        boolean more = list != null && list.size() > 0;
        if (more) {
            mData.addAll(list);
            start++;
        }
        adapter.refreshView(mData);
        setVisibility(VISIBLE);
        if (mData.isEmpty()) {
            layout.showEmpty("暂无数据");
        } else {
            layout.showContent();
        }
        if (mFooter != null) {
            mFooter.setText(more ? "上拉加载更多" : "没有更多了");
        }
        onRefreshComplete();
    }
}
