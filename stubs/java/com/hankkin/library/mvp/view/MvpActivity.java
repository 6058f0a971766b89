package com.hankkin.library.mvp.view;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.hankkin.library.mvp.contract.IPresenterContract;

/**
 * Stand-in for the hankkin base library's MVP activity (not served by any registry): creates the presenter named
 * by registerPresenter(), attaches this activity as its view and tells it when the activity is destroyed.
 */
public abstract class MvpActivity<P extends IPresenterContract> extends AppCompatActivity {
    private P presenter;

    protected abstract Class<? extends P> registerPresenter();

    public P getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<? extends P> type = registerPresenter();
        if (type != null) {
            try {
                presenter = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + type.getName(), e);
            }
            presenter.registerMvpView(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }
}
