/*
 * Defines the MVP contract for the real-name screen. IPresenter methods start requests, and
 * results come back through the set-prefixed IView callbacks, such as createSystemOrder answered
 * by setCreateSystemOrder. The view chains steps by calling the next presenter method from inside
 * a callback, and IBaseLoading supplies the loading and error hooks.
 */
package com.pelvino.zhanghuan.module.personal

import com.pelvino.zhanghuan.domin.GoodListBean
import com.pelvino.zhanghuan.domin.PayTypeBean
import com.pelvino.zhanghuan.domin.SystemOrderBean
import com.pelvino.zhanghuan.domin.UserCertInfoBean
import com.pelvino.zhanghuan.domin.WithdrawInfoBean
import com.pelvino.zhanghuan.domin.WxOrderBean
import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.contract.IPresenterContract

interface RealNameAuthenContract {

    interface IView:IBaseLoading{
        fun setAndroidGoodsList(data: MutableList<GoodListBean>)
        fun setPayWayTypeList(data: MutableList<PayTypeBean>)
        fun setCreateSystemOrder(data: SystemOrderBean)
        fun setCreateWeixinOrder(data: WxOrderBean)
        fun setCreateAlipayOrder(data: String)
        fun setInsertUserCert()
        /**
         * This is the only order callback that carries no payload; the WeChat and Alipay callbacks
         * receive their order data.
         */
        fun setCreateYioOrder()
        fun setUserCertByOrderFlag(data: Boolean)
        fun setAliCertUrl(data: String)
        fun setAliCertFlag(data: Boolean)
        fun setUserCertInfo(data: UserCertInfoBean)
        fun setAliCertFlag4Result(data: Boolean)
        fun setWithdrawInfo(data: WithdrawInfoBean)
    }

    /**
     * All arguments are nullable strings; the activity passes an empty string for unused values
     * such as totalMoney.
     */
    interface IPresenter:IPresenterContract{
        //获取商品
        fun getAndroidGoodsList(goodsType: String?)
        //获取支付方式
        fun getPayWayTypeList(payAmount: String?)
        //创建系统订单
        fun createSystemOrder(sourceId: String?, totalMoney: String?, userId: String?)
        //创建微信订单
        fun createWeixinOrder(orderNo: String?, userId: String?)
        //创建Yio支付订单
        fun createYioOrder(orderNo: String?, userId: String?)
        //创建Alipay支付订单
        fun createAlipayOrder(orderNo: String?, userId: String?)
        //提交实名
        fun insertUserCert(idCard: String?, realName: String?)
        //是否有订单
        fun getUserCertByOrderFlag()
        //获取实名认证地址
        fun getAliCertUrl()
        //获取实名认证信息
        fun getUserCertInfo()
        //查询支付宝认证状态
        fun getAliCertFlag()
        //查询用户是否实名
        fun getAliCertFlag4Result()
        //获取提现信息
        fun withdrawInfo()
    }
}
