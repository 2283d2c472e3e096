/*
 * Wraps a list view in a RelativeLayout that also holds seven state overlays and moves that
 * wrapper into the list's old place in its parent. Each show method makes one overlay visible and
 * the rest gone, and some also show or hide the list. The public constructors add a retry handler
 * to the error overlay that switches to loading and reloads through the supplied data source. The
 * list must already have a parent when an EmptyLayout is built, since setParent reads it.
 */
package com.zenverex.courier.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenverex.courier.R;
import com.zenverex.courier.activity.AttendanceRecordActivity1;
import com.zenverex.courier.domin.BaseInitData;
import com.zenverex.courier.utils.InitData;

public class EmptyLayout {
    private ViewGroup mEmptyView;
    private ViewGroup mLoadingView;
    private ViewGroup mErrorView;
    private ViewGroup mSearchView;
    private ViewGroup mSystemView;
    private ViewGroup mEmptyOrderView;
    private ViewGroup mNotAttendanceView;
    private Button buttonError;
    private Button is_attend;
    private View scrollerListView;
    private TextView order_view;
    private RelativeLayout layout;

    /**
     * Chains to the private constructor first because buttonError is only found there; retry then
     * shows loading and calls data.loadData(1, "").
     */
    public EmptyLayout(final Context context, final ScrollerListView pullToRefreshListView, final InitData data) {
        this(context, pullToRefreshListView);
        buttonError.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLoading();
                data.loadData(1, "");
            }
        });
    }

    /**
     * Same wrapper for a MyPullToRefreshView; retry reloads through data.initData("down").
     */
    public EmptyLayout(final Context context, final MyPullToRefreshView pullToRefreshListView, final BaseInitData data) {
        // Chaining first binds buttonError before its listener is set.
        this(context, pullToRefreshListView);
        buttonError.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLoading();
                data.initData("down");
            }
        });
    }

    private EmptyLayout(final Context context, final View pullToRefreshListView) {
        scrollerListView = pullToRefreshListView;
        layout = new RelativeLayout(context);
        // Each overlay is inflated with no parent, so it is a standalone view that can be added to
        // the wrapper below.
        mEmptyView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.widget_view_empty, null, false);
        mLoadingView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.widget_view_loading, null, false);
        mErrorView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.widget_view_error, null, false);
        mSearchView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.widget_view_search, null, false);
        mSystemView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.widget_view_system, null, false);
        mEmptyOrderView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.empty_view, null, false);
        mNotAttendanceView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.not_attendance_view, null, false);
        // Copied while the list is still in its parent, so the wrapper takes over the list's size
        // and position rules there.
        layout.setLayoutParams(pullToRefreshListView.getLayoutParams());
        // -1 is MATCH_PARENT, so every overlay fills the wrapper; children added later are drawn
        // over earlier ones.
        layout.addView(mEmptyView, new RelativeLayout.LayoutParams(-1, -1));
        layout.addView(mLoadingView, new RelativeLayout.LayoutParams(-1, -1));
        layout.addView(mErrorView, new RelativeLayout.LayoutParams(-1, -1));
        layout.addView(mSearchView, new RelativeLayout.LayoutParams(-1, -1));
        layout.addView(mSystemView, new RelativeLayout.LayoutParams(-1, -1));
        layout.addView(mEmptyOrderView, new RelativeLayout.LayoutParams(-1, -1));
        layout.addView(mNotAttendanceView, new RelativeLayout.LayoutParams(-1, -1));
        // All overlays start hidden, so until a show method runs only the list is visible.
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mSearchView.setVisibility(View.GONE);
        mSystemView.setVisibility(View.GONE);
        mEmptyOrderView.setVisibility(View.GONE);
        mNotAttendanceView.setVisibility(View.GONE);
        buttonError = (Button) mErrorView.findViewById(R.id.buttonError);
        order_view = (TextView) mEmptyView.findViewById(R.id.order_view);
        is_attend = (Button) mNotAttendanceView.findViewById(R.id.is_attend);
        // The not-attendance overlay's button opens AttendanceRecordActivity1 with the context
        // given to the constructor.
        is_attend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AttendanceRecordActivity1.class);
                context.startActivity(intent);

            }
        });

        // Runs last, once the wrapper holds every overlay, so the list is added after them.
        setParent();
    }

    /**
     * Besides showError this is the only state that hides the list, leaving the not-attendance
     * overlay as the sole visible content.
     */
    public void showNotAttendance() {
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mSystemView.setVisibility(View.GONE);
        mSearchView.setVisibility(View.GONE);
        scrollerListView.setVisibility(View.GONE);
        mNotAttendanceView.setVisibility(View.VISIBLE);
        mEmptyOrderView.setVisibility(View.GONE);
    }

    /**
     * Leaves the list visible alongside the empty-order overlay.
     */
    public void showOrderEmpty() {
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mSystemView.setVisibility(View.GONE);
        mSearchView.setVisibility(View.GONE);
        scrollerListView.setVisibility(View.VISIBLE);
        mNotAttendanceView.setVisibility(View.GONE);
        mEmptyOrderView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the widget_view_system overlay with the list left visible.
     */
    public void showMessageEmpty() {
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mNotAttendanceView.setVisibility(View.GONE);
        mEmptyOrderView.setVisibility(View.GONE);
        mSystemView.setVisibility(View.VISIBLE);
        mSearchView.setVisibility(View.GONE);
        scrollerListView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the search overlay with the list left visible.
     */
    public void showSearchEmpty() {
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mSystemView.setVisibility(View.GONE);
        mNotAttendanceView.setVisibility(View.GONE);
        mEmptyOrderView.setVisibility(View.GONE);
        mSearchView.setVisibility(View.VISIBLE);
        scrollerListView.setVisibility(View.VISIBLE);
    }

    /**
     * order_view is made visible again here because showContent hides it; s replaces its text on
     * each call.
     */
    public void showEmpty(String s) {
        order_view.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mSystemView.setVisibility(View.GONE);
        mSearchView.setVisibility(View.GONE);
        mNotAttendanceView.setVisibility(View.GONE);
        mEmptyOrderView.setVisibility(View.GONE);
        order_view.setText(s);
        scrollerListView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the view passed in rather than the wrapped list, so callers must pass the list for it
     * to disappear; clearAnimation stops any animation still running on the loading overlay.
     */
    public void showError(View pullToRefreshListView, Object o) {
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        mSearchView.setVisibility(View.GONE);
        mSystemView.setVisibility(View.GONE);
        pullToRefreshListView.setVisibility(View.GONE);
        mNotAttendanceView.setVisibility(View.GONE);
        mEmptyOrderView.setVisibility(View.GONE);
        mLoadingView.clearAnimation();
    }

    /**
     * Sets the list visible again, so it undoes showError or showNotAttendance; both retry
     * handlers call this before reloading.
     */
    public void showLoading() {
        mSearchView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
        mSystemView.setVisibility(View.GONE);
        mNotAttendanceView.setVisibility(View.GONE);
        mEmptyOrderView.setVisibility(View.GONE);
        scrollerListView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides every overlay and order_view but leaves the list's visibility as it was, so after
     * showError or showNotAttendance the list stays hidden until another show method sets it
     * visible.
     */
    public void showContent() {
        order_view.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mSearchView.setVisibility(View.GONE);
        mSystemView.setVisibility(View.GONE);
        mEmptyOrderView.setVisibility(View.GONE);
        mNotAttendanceView.setVisibility(View.GONE);

    }

    // 用包含各状态视图的布局替换列表在父布局中的位置
    public void setParent() {
        // removeView must come before layout.addView, because a view that still has a parent
        // cannot be added to another. The wrapper is inserted into the old parent at the list's
        // former index. The list is added after the state views, so it is drawn above
        // them.
        ViewGroup viewGroup = (ViewGroup) scrollerListView.getParent();
        scrollerListView.getId();
        // The index is read before removeView, because removal shifts the later children down.
        int index = viewGroup.indexOfChild(scrollerListView);
        viewGroup.removeView(scrollerListView);
        viewGroup.addView(layout, index);
        layout.addView(scrollerListView);
    }
}
