package com.bralaro.eight.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.hankkin.library.mvp.contract.IPresenterContract;

/**
 * BaseDialogFragment with a presenter, created with the dialog as its view and told when the dialog is destroyed.
 * Subclasses set up their views in initView().
 */
public abstract class BaseDialogMvpFragment<P extends IPresenterContract> extends BaseDialogFragment {
    private P presenter;

    protected abstract Class<? extends P> registerPresenter();

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = BaseMvpFragment.createPresenter(registerPresenter(), this);
    }

    @Override
    protected final void initViews() {
        initView();
    }

    protected void initView() {
    }

    @Override
    public void onDestroy() {
        if (presenter != null) presenter.onDestroy();
        super.onDestroy();
    }
}
