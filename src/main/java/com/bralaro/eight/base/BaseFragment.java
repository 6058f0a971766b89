package com.bralaro.eight.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hankkin.library.utils.RxBusTools;
import com.pelvino.zhanghuan.event.EventMap;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the app's fragments: inflates getLayoutId(), then initViews and initData once the view exists, and when
 * isHasBus() delivers the bus events to onEvent until the fragment is destroyed.
 */
public abstract class BaseFragment extends Fragment {
    /** The inflated layout, non-null from onCreateView on. */
    protected View view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(getLayoutId(), container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        if (isHasBus()) disposables.add(RxBusTools.getDefault().register(EventMap.BaseEvent.class, this::onEvent));
        initData();
    }

    protected abstract int getLayoutId();

    protected void initViews() {
    }

    protected void initData() {
    }

    protected boolean isHasBus() {
        return false;
    }

    protected void onEvent(EventMap.BaseEvent event) {
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }
}
