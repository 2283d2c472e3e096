package com.zenverex.courier.domin;

/**
 * A screen that loads its list data; obj tells a fresh load ("down") from a next page.
 */
public interface BaseInitData {

    void initData(Object obj);
}
