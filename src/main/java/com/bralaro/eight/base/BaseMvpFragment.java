package com.bralaro.eight.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.hankkin.library.mvp.contract.IPresenterContract;

/**
 * BaseFragment with a presenter: the presenter named by registerPresenter() is created with the fragment, has the
 * fragment as its view and is told when the fragment is destroyed. Subclasses set up their views in initView().
 */
public abstract class BaseMvpFragment<P extends IPresenterContract> extends BaseFragment {
    private P presenter;

    protected abstract Class<? extends P> registerPresenter();

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter(registerPresenter(), this);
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

    static <P extends IPresenterContract> P createPresenter(Class<? extends P> type, Object view) {
        if (type == null) return null;
        try {
            P presenter = type.getDeclaredConstructor().newInstance();
            presenter.registerMvpView(view);
            return presenter;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + type.getName(), e);
        }
    }
}
