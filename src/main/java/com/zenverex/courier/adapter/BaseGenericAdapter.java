package com.zenverex.courier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.zenverex.courier.utils.ToastUtil;

import java.util.List;

/**
 * Base of the list adapters: holds the context, the rows and an inflater; subclasses only bind
 * a row in getView.
 */
public abstract class BaseGenericAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> list;
    protected LayoutInflater mInflater;

    public BaseGenericAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected void showToast(String text) {
        ToastUtil.getInstance(context).showToast(text);
    }
}
