/*
 * Declares the contract for the recharge screen: withdrawal info, goods and payment-method lists,
 * order creation, three payment channels and a user info lookup. createSystemOrder takes sourceId,
 * totalMoney and userId and answers with a SystemOrderBean. The three channel requests each take
 * an orderNo and a userId.
 */
package com.pelvino.zhanghuan.module.personal

import com.pelvino.zhanghuan.domin.GoodListBean
import com.pelvino.zhanghuan.domin.PayTypeBean
import com.pelvino.zhanghuan.domin.SystemOrderBean
import com.pelvino.zhanghuan.domin.UserInfoRedis
import com.pelvino.zhanghuan.domin.WithdrawInfoBean
import com.pelvino.zhanghuan.domin.WxOrderBean
import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.contract.IPresenterContract

/**
 * Each IPresenter request has a matching set callback in IView, for example withdrawInfo with
 * setWithdrawInfo.
 */
interface VoucherCenterContract {

    /**
     * Callback payloads differ by channel: Alipay gets a plain String, WeChat a WxOrderBean, and
     * setCreateYioOrder receives no payload at all.
     */
    interface IView : IBaseLoading {

        /**
         * 初始化提现金额
         */
        fun setWithdrawInfo(data: WithdrawInfoBean)

        /**
         * 获取商品列表
         */
        fun setAndroidGoodsList(data: MutableList<GoodListBean>)

        /**
         * 获取支付方式
         */
        fun setPayWayTypeList(data: MutableList<PayTypeBean>)

        /**
         * 生成充值订单
         */
        fun setCreateSystemOrder(data: SystemOrderBean)

        /**
         * 生成支付宝订单
         */
        fun setCreateAlipayOrder(data: String)

        /**
         * 执行微信支付
         */
        fun setCreateWeixinOrder(data: WxOrderBean)

        /**
         * 执行 Yio 支付
         */
        fun setCreateYioOrder()

        /**
         * 初始化用户信息
         */
        fun setUserInRedisInfo(mUserInfoRedis: UserInfoRedis)

    }

    /**
     * Amounts such as payAmount and totalMoney are passed as Strings rather than numbers, so
     * callers must format them before calling.
     */
    interface IPresenter : IPresenterContract {

        /**
         * 初始化提现金额
         */
        fun withdrawInfo()

        /**
         * 获取商品列表
         */
        fun getAndroidGoodsList(goodsType: String)

        /**
         * 获取支付方式
         */
        fun getPayWayTypeList(payAmount: String)

        /**
         * 生成充值订单
         */
        fun createSystemOrder(sourceId: String, totalMoney: String, userId: String)

        /**
         * 生成支付宝订单
         */
        fun createAlipayOrder(orderNo: String, userId: String)

        /**
         * 执行微信支付
         */
        fun createWeixinOrder(orderNo: String, userId: String)

        /**
         * 执行 Yio 支付
         */
        fun createYioOrder(orderNo: String, userId: String)

        /**
         * 获取用户登陆信息
         */
        fun getUserInRedisInfo(userId: String)

    }

}
