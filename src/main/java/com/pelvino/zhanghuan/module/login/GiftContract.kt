/*
 * Contract for a gift panel. The presenter loads the diamond and backpack balances, the gift list
 * by type and the knapsack list, and sends ordinary or lucky gifts. Balances reach the view as
 * strings, lists as MutableList.
 */
package com.pelvino.zhanghuan.module.login

import com.pelvino.zhanghuan.domin.BreakEggBean
import com.pelvino.zhanghuan.domin.DiamondGIftBean
import com.pelvino.zhanghuan.domin.KnapsackGiftBean
import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.contract.IPresenterContract

interface GiftContract {

    interface IView : IBaseLoading {
        fun setUserDiamonds(data: String)
        fun sendGiftResult()
        fun setBackPackDiamond(data: String)
        fun setBackPackGold(data: String)
        fun setLuckyGiftResult(data: MutableList<BreakEggBean>)
        fun setGiftList(data: MutableList<DiamondGIftBean>)
        fun setKnapsackGiftList(data: MutableList<KnapsackGiftBean>)
    }

    interface IPresenter : IPresenterContract {
        fun findUserDiamonds()
        fun getBackPackDiamond()
        fun getBackPackGold()
        fun getGiftList(type: String)
        fun getKnapsackGiftList()
        /**
         * giftNum is an Int here but a String in sendGift. userIds and seatPostions each travel as
         * a single string.
         */
        fun luckyGift(activityRuleId: String, roomId: String, userIds: String, giftNum: Int, seatPostions: String)
        fun sendGift(giftId: String, giftNum: String, giftSource: String, seatPostions: String, userIds: String, roomId: String)
    }
}
