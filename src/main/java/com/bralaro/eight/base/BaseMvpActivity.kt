/*
 * Base class for MVP screens: onCreate sets the subclass layout, then calls init, adds the
 * activity to ActivityCollector, and runs initView, registerEvent and initData in that order. A
 * subclass turns on bus events by overriding isHasBus. The two resulting subscriptions are kept in
 * disposables, which onDestroy clears at the same time as it removes the activity from the
 * collector. onResume and onPause forward to MobclickAgent for analytics.
 */
package com.bralaro.eight.base

import android.graphics.Color
import android.os.Bundle
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.util.ActivityCollector
import com.pelvino.zhanghuan.util.MyStatusBarUtil
import com.hankkin.library.mvp.contract.IPresenterContract
import com.hankkin.library.mvp.view.MvpActivity
import com.hankkin.library.utils.RxBusTools
import com.jaeger.library.StatusBarUtil
import com.netease.nim.uikit.api.EventNimMap
import com.umeng.analytics.MobclickAgent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

 abstract class BaseMvpActivity<P : IPresenterContract> : MvpActivity<P>() {

    /**
     * Holds the subscriptions made by registerEvent, so onDestroy can end them all with one clear.
     */
    var disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before init and initView, so their code can find views.
        setContentView(getLayoutId())
        init(savedInstanceState)
        ActivityCollector.addActivity(this)
        initView()
        // Subscriptions are made after initView, so views already exist when an onEvent handler
        // runs.
        registerEvent()
        initData()
    }


    /**
     * With the default false, registerEvent subscribes to nothing and neither onEvent overload is
     * called.
     */
    open fun isHasBus(): Boolean {
        return false
    }


    protected fun registerEvent() {
        if (isHasBus()) {
            // Each event class gets its own subscription and is sent to the onEvent overload for
            // that class.
            val appSubscription = RxBusTools.getDefault().register(EventMap.BaseEvent::class.java, Consumer<EventMap.BaseEvent> {
                onEvent(it)
            })
            val nimSubscription = RxBusTools.getDefault().register(EventNimMap.BaseEvent::class.java, Consumer<EventNimMap.BaseEvent> {
                onEvent(it)
            })
            disposables.add(appSubscription)
            disposables.add(nimSubscription)
        }
    }

    abstract fun getLayoutId(): Int

    open fun init(savedInstanceState: Bundle?) {

    }

    open fun initView() {

    }

    open fun onEvent(it: EventMap.BaseEvent) {

    }

    open fun onEvent(it: EventNimMap.BaseEvent?) {

    }

    open fun initData() {

    }



    protected fun setMiuiStatusBar() {
        MyStatusBarUtil.setColorForSwipeBack(this, Color.parseColor("#FF1D142F"), 0)
        //状态栏深色模式
        StatusBarUtil.setDarkMode(this)
    }

    /**
     * Same as the no-argument version, but the caller picks the colour instead of the fixed one.
     */
    fun setMiuiStatusBar(color: Int) {
        MyStatusBarUtil.setColorForSwipeBack(this, color, 0)
        //状态栏深色模式
        StatusBarUtil.setDarkMode(this)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Disposes the bus subscriptions, so events posted after destruction no longer reach this
        // activity.
        disposables.clear()
        ActivityCollector.removeActivity(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }


}
