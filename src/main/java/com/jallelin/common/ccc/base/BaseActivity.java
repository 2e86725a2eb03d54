/*
 * Subclasses supply the layout and the two setup hooks. The loading dialog is created on first
 * request and is closed when the screen is destroyed.
 */
package com.jallelin.common.ccc.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import lib.common.base.ui.dialog.LoadingDialog;

/**
 * Base screen: sets the content view from {@link #getLayoutRes()}, then calls
 * {@link #initView(Bundle)} and {@link #initData()}. Holds the screen's loading dialog.
 */
public abstract class BaseActivity extends FragmentActivity {

    private LoadingDialog loadingDialog;

    public abstract int getLayoutRes();

    public abstract void initView(@Nullable Bundle savedInstanceState);

    public abstract void initData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs after setContentView, so the views it looks up already exist, and initData
        // follows once they are ready.
        setContentView(getLayoutRes());
        initView(savedInstanceState);
        initData();
    }

    public LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            // This is created lazily, at most once per screen, with the activity as its context.
            loadingDialog = new LoadingDialog(this);
        }
        return loadingDialog;
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing is dismissed before the activity goes, so its window does not
        // outlive the screen.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
