package com.bralaro.eight.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.hankkin.library.utils.RxBusTools;
import com.jaeger.library.StatusBarUtil;
import com.pelvino.zhanghuan.event.EventMap;
import com.pelvino.zhanghuan.util.ActivityCollector;
import com.pelvino.zhanghuan.util.MyStatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the screens without a presenter: sets the layout, then initViews and initData, and when isHasBus()
 * delivers the bus events to onEvent until the screen is destroyed. Written in Java so that subclasses may
 * override onEvent with a nullable or a non-null parameter.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Activity activity;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(getLayoutId());
        ActivityCollector.INSTANCE.addActivity(this);
        initViews(savedInstanceState);
        if (isHasBus()) {
            disposables.add(RxBusTools.getDefault().register(EventMap.BaseEvent.class, this::onEvent));
        }
        initData();
    }

    protected abstract int getLayoutId();

    protected void initViews(@Nullable Bundle savedInstanceState) {
    }

    protected void initData() {
    }

    protected boolean isHasBus() {
        return false;
    }

    protected void onEvent(EventMap.BaseEvent event) {
    }

    public void setMiuiStatusBar(int color) {
        MyStatusBarUtil.INSTANCE.setColorForSwipeBack(this, color, 0);
        StatusBarUtil.setDarkMode(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.clear();
        ActivityCollector.INSTANCE.removeActivity(this);
    }
}
