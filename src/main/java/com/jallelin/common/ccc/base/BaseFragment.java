package com.jallelin.common.ccc.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import lib.common.base.ui.dialog.LoadingDialog;

/**
 * Base page: inflates {@link #getLayoutRes()}, calls {@link #initView()} once the view exists and
 * {@link #lazyInit()} the first time the page is resumed while visible to the user.
 */
public abstract class BaseFragment extends Fragment {

    private LoadingDialog loadingDialog;
    private boolean lazyInitDone = false;

    public abstract int getLayoutRes();

    public abstract void initView();

    public abstract void lazyInit();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lazyInitDone = false;
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLazyInit();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyInit();
    }

    private void tryLazyInit() {
        if (!lazyInitDone && isVisibleToUser()) {
            lazyInitDone = true;
            lazyInit();
        }
    }

    /** True while the page is resumed, shown and (in a pager) the current page. */
    public boolean isVisibleToUser() {
        return isResumed() && !isHidden() && getUserVisibleHint() && getView() != null;
    }

    public LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(requireContext());
        }
        return loadingDialog;
    }

    @Override
    public void onDestroyView() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroyView();
    }
}
