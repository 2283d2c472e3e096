package com.zenverex.courier.utils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zenverex.courier.domin.BaseInitData;
import com.zenverex.courier.widget.MyPullToRefreshView;

/**
 * Paging for a pull-to-refresh list: when its last item shows, the screen loads the next page
 * through initData("up") ("down" reloads from the first page).
 */
public abstract class ILstItemVisibleListener implements PullToRefreshBase.OnLastItemVisibleListener {

    private final BaseInitData initData;

    public ILstItemVisibleListener(BaseInitData initData) {
        this.initData = initData;
    }

    /** Loads the page after the ones listView already shows. */
    public void onLastItemVisible2(MyPullToRefreshView listView) {
        initData.initData("up");
    }
}
