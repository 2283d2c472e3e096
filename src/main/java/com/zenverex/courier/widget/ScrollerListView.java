/*
 * Keeps its state in three flags: mRefreshing while a pull-to-refresh runs, mLoading while a page
 * load runs, and mLoadable while the footer offers more pages. onTouchEvent turns a downward drag
 * at the top into header height and, on release past the threshold, starts a refresh; a footer
 * click or an idle scroll that shows the last row starts a load. The host must call stopRefresh
 * and stopLoadMore when its data arrives, since nothing else clears those flags, and no second
 * refresh or load can start before then.
 */
package com.zenverex.courier.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down refresh (a header that grows while pulled at the top) and load-more
 * (a footer that loads the next page when clicked or when the list is scrolled to its end).
 * Inside a ScrollView it measures all its rows, so the ScrollView scrolls them.
 */
public class ScrollerListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Told when the user asks for a refresh or for the next page.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final float PULL_RATIO = 0.5f;
    private static final int REFRESH_HEIGHT_DP = 60;

    private IXListViewListener mListener;
    private TextView mHeaderText;
    private TextView mFooterText;
    private int mRefreshHeight;
    private float mLastY = -1;
    private boolean mRefreshing;
    private boolean mLoadable;
    private boolean mLoading;

    public ScrollerListView(Context context) {
        super(context);
        init(context);
    }

    public ScrollerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The pull needed to trigger a refresh, and the header height held while refreshing: 60dp,
        // or 120px at density 2.
        mRefreshHeight = (int) (REFRESH_HEIGHT_DP * context.getResources().getDisplayMetrics().density);

        LinearLayout header = new LinearLayout(context);
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        // The header text starts 0 high, so nothing shows until a pull grows it.
        header.addView(mHeaderText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        mFooterText = new TextView(context);
        mFooterText.setGravity(Gravity.CENTER);
        int padding = mRefreshHeight / 4;
        mFooterText.setPadding(0, padding, 0, padding);
        // Hidden until load-more is enabled; with its only child GONE, the wrapping footer takes
        // no height.
        mFooterText.setVisibility(View.GONE);
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(mFooterText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);

        setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    /**
     * Turns load-more on (footer shown) or off (footer hidden).
     */
    public void setPullLoadEnable(boolean enable) {
        if (enable) {
            showFoort();
        } else {
            hideFoort();
        }
    }

    /**
     * Shows the load-more footer: more pages may follow.
     */
    public void showFoort() {
        mLoadable = true;
        // If a load is already running, the footer keeps saying so.
        mFooterText.setText(mLoading ? "正在加载..." : "加载更多");
        mFooterText.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the load-more footer: the last page is shown.
     */
    public void hideFoort() {
        mLoadable = false;
        mFooterText.setVisibility(View.GONE);
    }

    /**
     * Shows text in the footer in place of load-more, which stays off.
     */
    public void setFooterTextView(String text) {
        mLoadable = false;
        mFooterText.setText(text);
        mFooterText.setVisibility(View.VISIBLE);
    }

    public void stopRefresh() {
        mRefreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoading = false;
        // Only when load-more is on, so text set by setFooterTextView stays.
        if (mLoadable) {
            mFooterText.setText("加载更多");
        }
    }

    private void startLoadMore() {
        // Blocks a second request while one is running, and any load when the last page is shown
        // or no one listens.
        if (!mLoadable || mLoading || mListener == null) {
            return;
        }
        mLoading = true;
        mFooterText.setText("正在加载...");
        mListener.onLoadMore();
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderText.getLayoutParams();
        // Clamped so dragging back up past the top cannot make the height negative.
        lp.height = Math.max(height, 0);
        mHeaderText.setLayoutParams(lp);
        // While refreshing, the label is left alone so it keeps showing the refreshing text.
        if (!mRefreshing) {
            mHeaderText.setText(lp.height >= mRefreshHeight ? "松开刷新" : "下拉刷新");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                // Measured from the previous MOVE, not from DOWN, so each event adds only its own
                // step.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int headerHeight = mHeaderText.getLayoutParams().height;
                // Only at the top with no refresh running, and either pulling down or with a
                // header already open, so dragging up first shrinks the header before the list
                // scrolls; returning true keeps the list from scrolling during the pull.
                if (!mRefreshing && getFirstVisiblePosition() == 0 && (deltaY > 0 || headerHeight > 0)) {
                    // Half the finger travel: a 40px drag grows the header by 20px, so at density
                    // 2 about 240px of drag reaches the 120px threshold.
                    setHeaderHeight(headerHeight + (int) (deltaY * PULL_RATIO));
                    return true;
                }
                break;
            default:
                mLastY = -1;
                if (!mRefreshing && mHeaderText.getLayoutParams().height > 0) {
                    if (mHeaderText.getLayoutParams().height >= mRefreshHeight && mListener != null) {
                        // mRefreshing is set before setHeaderHeight so that call does not
                        // overwrite the refreshing label.
                        mRefreshing = true;
                        mHeaderText.setText("正在刷新...");
                        setHeaderHeight(mRefreshHeight);
                        mListener.onRefresh();
                    } else {
                        // Released short of the threshold, or with no listener: the header
                        // collapses.
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The replacement size is MAX_VALUE shifted right by 2 because a MeasureSpec keeps the
        // size in its low 30 bits and the mode in the top 2.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // Inside a ScrollView: take the height of all rows.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so this fires when the footer row is visible
        // and scrolling stops.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
