/*
 * Gives fragments shared view setup, a one-time lazy load and a loading dialog. onCreateView
 * inflates getLayoutId with no parent and binds ButterKnife to the inflated view. onViewCreated
 * then runs initView every time and lazyLoad only the first time this instance creates its view.
 * onDestroy unregisters the fragment from the default EventBus if it is registered and cancels any
 * dialogs.
 */
package com.zaltano.shj.kel.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends QMUIFragment {
    protected Context context;
    private QMUITipDialog loadingDialog;
    private QMUITipDialog tipDialog;
    /**
     * Cleared after the first lazyLoad and kept on the instance, so a view created again by the
     * same fragment skips lazyLoad.
     */
    private boolean isFirstLoad = true;

    protected abstract int getLayoutId();

    @Override
    protected View onCreateView() {
        context = getContext();
        // With a null parent, the layout params set on the root of the layout file are not
        // applied.
        View view = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);
        ButterKnife.bind(this, view);
        return view;
    }

    protected void initView() {
    }

    @Override
    protected void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        initView();
        // initView runs before lazyLoad, so loaded data can go into views that are already set up.
        if (isFirstLoad) {
            lazyLoad();
            isFirstLoad = false;
        }
    }

    protected void lazyLoad() {
    }

    protected void showLoadingDialog(String tip) {
        // Closes any earlier loading dialog first, so it can't be left on screen.
        dismissLoadingDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(getActivity());
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(tip);
        loadingDialog = builder.create();
        loadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected void onSystemPermissionBack() {
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1025) {
            onSystemPermissionBack();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters only when registered, so a fragment that never registered passes through
        // without an EventBus call.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }
}
