/*
 * Pairs requests with result setters for recharge and consume records. Each IPresenter method asks
 * for one kind of data for a user, and the IView setter with the matching name takes that list, so
 * getRechargeWayEnum pairs with setRechargeWayEnum.
 */
package com.pelvino.zhanghuan.module.personal

import com.pelvino.zhanghuan.domin.ConsumeBean
import com.pelvino.zhanghuan.domin.RechargeBean
import com.pelvino.zhanghuan.domin.RechargeWayEnumBean
import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.contract.IPresenterContract

interface RechargeContract {
    interface IPresenter : IPresenterContract {
        fun getRechargeList(pageIndex: Int, pageSize: Int, userId: String
                            , rechargeWay: String)
        fun getConsumeList(pageIndex: Int, pageSize: Int, userId: String
                           , rechargeWay: String)
        /**
         * Both way lookups use RechargeWayEnumBean lists; consume ways reuse the same bean type.
         */
        fun getRechargeWayEnum(userId: String)
        fun getConsumeWayEnum(userId: String)

    }

    interface IView : IBaseLoading {
        fun setRechargeList(data: List<RechargeBean>)
        fun setConsumeList(data: List<ConsumeBean>)
        fun setRechargeWayEnum(data: List<RechargeWayEnumBean>)
        fun setConsumeWayEnum(data: List<RechargeWayEnumBean>)
    }
}
