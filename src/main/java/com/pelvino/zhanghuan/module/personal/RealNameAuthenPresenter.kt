/*
 * Sends goods, pay-way, order, real-name certification and withdraw-info requests through load,
 * and each success goes to one view setter. createYioOrder and insertUserCert hand the view
 * nothing. All arguments are nullable and go to the API as they are.
 */
package com.pelvino.zhanghuan.module.personal

import com.bralaro.eight.http.HttpClientUtils
import com.hankkin.library.mvp.presenter.RxLifePresenter

class RealNameAuthenPresenter : RxLifePresenter<RealNameAuthenContract.IView>(), RealNameAuthenContract.IPresenter {

    /**
     * Fetched anew on each access, as a getter.
     */
    private val api get() = HttpClientUtils.Builder.getCoomonHttp()

    override fun getAndroidGoodsList(goodsType: String?) = load(api.getAndroidGoodsList(goodsType)) { mvpView.setAndroidGoodsList(it) }

    override fun getPayWayTypeList(payAmount: String?) = load(api.getPayWayTypeList(payAmount)) { mvpView.setPayWayTypeList(it) }

    /**
     * The SystemOrderBean result goes to the view; in VipPaymentActivity's flow, the same kind of
     * result's orderNo feeds the pay-way order calls below.
     */
    override fun createSystemOrder(sourceId: String?, totalMoney: String?, userId: String?) =
        load(api.createSystemOrder(sourceId, totalMoney, userId)) { mvpView.setCreateSystemOrder(it) }

    override fun createWeixinOrder(orderNo: String?, userId: String?) = load(api.createWeixinOrder(orderNo, userId)) { mvpView.setCreateWeixinOrder(it) }

    override fun createYioOrder(orderNo: String?, userId: String?) = load(api.createYioOrder(orderNo, userId)) { mvpView.setCreateYioOrder() }

    override fun createAlipayOrder(orderNo: String?, userId: String?) = load(api.createAlipayOrder(orderNo, userId)) { mvpView.setCreateAlipayOrder(it) }

    override fun insertUserCert(idCard: String?, realName: String?) = load(api.insertUserCert(idCard, realName)) { mvpView.setInsertUserCert() }

    override fun getUserCertByOrderFlag() = load(api.getUserCertByOrderFlag()) { mvpView.setUserCertByOrderFlag(it) }

    override fun getAliCertUrl() = load(api.getAliCertUrl()) { mvpView.setAliCertUrl(it) }

    override fun getUserCertInfo() = load(api.getUserCertInfo()) { mvpView.setUserCertInfo(it) }

    override fun getAliCertFlag() = load(api.getAliCertFlag()) { mvpView.setAliCertFlag(it) }

    override fun getAliCertFlag4Result() = load(api.getAliCertFlag4Result()) { mvpView.setAliCertFlag4Result(it) }

    override fun withdrawInfo() = load(api.withdrawInfo()) { mvpView.setWithdrawInfo(it) }
}
