/*
 * Serves VipPaymentActivity's purchase flow, plus the withdraw-info and getUserInRedisInfo
 * lookups. Each method is one load call whose success goes to a single view setter. In that flow
 * the goods and pay-way lists come first, then createSystemOrder yields the order, whose orderNo
 * is passed to createAlipayOrder or createWeixinOrder.
 */
package com.pelvino.zhanghuan.module.personal

import com.bralaro.eight.http.HttpClientUtils
import com.hankkin.library.mvp.presenter.RxLifePresenter

class VoucherCenterPresenter : RxLifePresenter<VoucherCenterContract.IView>(), VoucherCenterContract.IPresenter {

    private val api get() = HttpClientUtils.Builder.getCoomonHttp()

    override fun withdrawInfo() = load(api.withdrawInfo()) { mvpView.setWithdrawInfo(it) }

    override fun getAndroidGoodsList(goodsType: String) = load(api.getAndroidGoodsList(goodsType)) { mvpView.setAndroidGoodsList(it) }

    override fun getPayWayTypeList(payAmount: String) = load(api.getPayWayTypeList(payAmount)) { mvpView.setPayWayTypeList(it) }

    override fun createSystemOrder(sourceId: String, totalMoney: String, userId: String) =
        load(api.createSystemOrder(sourceId, totalMoney, userId)) { mvpView.setCreateSystemOrder(it) }

    override fun createAlipayOrder(orderNo: String, userId: String) = load(api.createAlipayOrder(orderNo, userId)) { mvpView.setCreateAlipayOrder(it) }

    override fun createWeixinOrder(orderNo: String, userId: String) = load(api.createWeixinOrder(orderNo, userId)) { mvpView.setCreateWeixinOrder(it) }

    /**
     * The view is only told the call succeeded; no data is passed.
     */
    override fun createYioOrder(orderNo: String, userId: String) = load(api.createYioOrder(orderNo, userId)) { mvpView.setCreateYioOrder() }

    override fun getUserInRedisInfo(userId: String) = load(api.getUserInRedisInfo(userId)) { mvpView.setUserInRedisInfo(it) }
}
