/*
 * Implements GiftContract. Most methods pass the API observable to request and forward the result
 * to the view, copying lists with toMutableList so the view receives a new mutable list it may
 * change. sendGift alone subscribes directly with subscribeVx and registers the subscription with
 * bindRxLifeEx under RxLife.ON_DESTROY.
 */
package com.pelvino.zhanghuan.module.login

import com.bralaro.eight.http.HttpClientUtils
import com.hankkin.library.mvp.presenter.RxLifePresenter
import com.pelvino.zhanghuan.module.personal.request

class GiftPresenter : RxLifePresenter<GiftContract.IView>(), GiftContract.IPresenter {
    private val api get() = HttpClientUtils.Builder.getCoomonHttp()

    override fun findUserDiamonds() = request(api.findUserDiamonds()) { mvpView.setUserDiamonds(it) }

    override fun getBackPackDiamond() = request(api.getBackPackDiamond()) { mvpView.setBackPackDiamond(it) }

    override fun getBackPackGold() = request(api.getBackPackGold()) { mvpView.setBackPackGold(it) }

    override fun getGiftList(type: String) = request(api.getGiftList(type)) { mvpView.setGiftList(it.toMutableList()) }

    override fun getKnapsackGiftList() = request(api.getKnapsackGiftList()) { mvpView.setKnapsackGiftList(it.toMutableList()) }

    override fun luckyGift(activityRuleId: String, roomId: String, userIds: String, giftNum: Int, seatPostions: String) =
        request(api.luckyGift(activityRuleId, roomId, userIds, giftNum, seatPostions)) { mvpView.setLuckyGiftResult(it.toMutableList()) }

    /**
     * Success calls sendGiftResult without data. Failure only shows the throwable's message, or an
     * empty string when it has none.
     */
    override fun sendGift(giftId: String, giftNum: String, giftSource: String, seatPostions: String, userIds: String, roomId: String) =
        bindRxLifeEx(subscribeVx(api.sendGift(giftId, giftNum, giftSource, seatPostions, userIds, roomId), {
            mvpView.sendGiftResult()
        }, { mvpView.showErrorMsg(it.message ?: "") }), RxLife.ON_DESTROY)
}
