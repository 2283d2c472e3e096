package com.zenverex.courier.utils;

/**
 * Implemented by a screen whose list can be reloaded; page counts from 1.
 */
public interface InitData {
    void loadData(int page, String keyword);
}
