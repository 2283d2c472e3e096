package com.zenverex.courier.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zenverex.courier.utils.ToastUtil;

/**
 * Fragment of a pager that loads its data only when it becomes visible to the user: lazyLoad
 * runs each time the pager shows it. Gives subclasses a toast helper from onCreate on.
 */
public abstract class LazyFragment extends Fragment {
    protected ToastUtil mToast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToast = ToastUtil.getInstance(getActivity());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            lazyLoad();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint()) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
