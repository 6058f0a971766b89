/*
 * Loads recharge and consume records one page at a time, and the lists of ways they can be
 * filtered by, through load. Each success goes to the matching view setter, and subscriptions end
 * on ON_DESTROY.
 */
package com.pelvino.zhanghuan.module.personal

import com.bralaro.eight.http.HttpClientUtils
import com.hankkin.library.mvp.presenter.RxLifePresenter

class RechargePresenter : RxLifePresenter<RechargeContract.IView>(), RechargeContract.IPresenter {

    private val api get() = HttpClientUtils.Builder.getCoomonHttp()

    override fun getRechargeList(pageIndex: Int, pageSize: Int, userId: String, rechargeWay: String) =
        load(api.getRechargeList(pageIndex, pageSize, userId, rechargeWay)) { mvpView.setRechargeList(it) }

    /**
     * The consume list also takes its way filter under the name rechargeWay;
     * RechargeDetailsFragment passes the same way value to both lists.
     */
    override fun getConsumeList(pageIndex: Int, pageSize: Int, userId: String, rechargeWay: String) =
        load(api.getConsumeList(pageIndex, pageSize, userId, rechargeWay)) { mvpView.setConsumeList(it) }

    override fun getRechargeWayEnum(userId: String) = load(api.getRechargeWayEnum(userId)) { mvpView.setRechargeWayEnum(it) }

    override fun getConsumeWayEnum(userId: String) = load(api.getConsumeWayEnum(userId)) { mvpView.setConsumeWayEnum(it) }
}
