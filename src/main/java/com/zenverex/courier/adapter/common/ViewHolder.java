package com.zenverex.courier.adapter.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenverex.courier.App;

/**
 * Row holder of CommonAdapter: inflates the row once, is kept as the row's tag and caches the
 * child views found by id.
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;
    private final boolean isLoadNetImage;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, boolean isLoadNetImage) {
        this.isLoadNetImage = isLoadNetImage;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * Reuses the holder of a recycled row, or inflates a new row.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId,
                                 int position, boolean isLoadNetImage) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, isLoadNetImage);
        }
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (V) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    /**
     * Loads url into the image view, showing defaultResId while loading and on failure; with
     * isRound the corners are rounded by roundPx pixels. When the adapter was made without
     * network images, only defaultResId is shown.
     */
    public ViewHolder setImageByUrl(int viewId, String url, int defaultResId, boolean isRound, int roundPx) {
        ImageView view = getView(viewId);
        if (!isLoadNetImage) {
            view.setImageResource(defaultResId);
            return this;
        }
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultResId)
                .showImageForEmptyUri(defaultResId)
                .showImageOnFail(defaultResId)
                .cacheInMemory(true)
                .cacheOnDisk(true);
        if (isRound) {
            options.displayer(new RoundedBitmapDisplayer(roundPx));
        }
        App.getImageLoader().displayImage(url, view, options.build());
        return this;
    }
}
