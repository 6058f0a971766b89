/*
 * Pairs the income screen with its presenter: the presenter's methods start requests, and the
 * view's methods receive their results. Each presenter request has a matching view callback, such
 * as a list page through setUserIncomeList or the certification check through
 * checkUserCertFlagResult.
 */
package com.pelvino.zhanghuan.module.personal

import com.pelvino.zhanghuan.domin.IncomeListBean
import com.pelvino.zhanghuan.domin.RechargeSettingBean
import com.pelvino.zhanghuan.domin.UserInfoRedis
import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.contract.IPresenterContract

interface MyIncomeContract {

    interface IView : IBaseLoading {

        fun setUserIncomeList(data: MutableList<IncomeListBean>)

        fun setUserInRedisInfo(mUserInfoRedis: UserInfoRedis)

        fun setRechargeSetting(data: RechargeSettingBean)

        fun setExchangeCoinToDiamond()

        /*检测是否进行实名认证*/
        fun checkUserCertFlagResult(data: Boolean)
    }


    interface IPresenter : IPresenterContract {

        /**
         * The screen asks from page 1 upward in pages of 20.
         */
        fun getUserIncomeList(pageIndex: Int, pageSize: Int, userId: String)

        //获得用户账户信息
        fun getUserInRedisInfo(userId: String)

        //获取充值平台的设置
        fun findRechargeSetting()

        fun exchangeZcoin(coinNum: String)

        //钻石兑魅力值
        fun exchangeCharm(charmNum: String)

        fun exchangeCoinToDiamond(userId: String, coinNum: String)

        //检测是否进行实名认证
        fun checkUserCertFlag(userId: String)
    }
}
