package com.zaltano.shj.kel.core;

import com.zaltano.shj.kel.base.BaseFragment;

/**
 * A fragment with a first-load hook, onLazyLoad, and a data load that loadData hands on to
 * onLoadData.
 */
public abstract class LazyFragment extends BaseFragment {

    @Override
    protected void lazyLoad() {
        // The first-load hook from BaseFragment is passed on to onLazyLoad.
        onLazyLoad();
    }

    protected abstract void onLazyLoad();

    protected void loadData() {
        onLoadData();
    }

    protected abstract void onLoadData();
}
