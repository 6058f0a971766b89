package com.pelvino.zhanghuan.module.personal

import com.bralaro.eight.http.HttpClientUtils
import com.hankkin.library.domin.BaseResponseMelon
import com.hankkin.library.mvp.presenter.RxLifePresenter
import io.reactivex.Observable

class RechargePresenter : RxLifePresenter<RechargeContract.IView>(), RechargeContract.IPresenter {

    private val api get() = HttpClientUtils.Builder.getCoomonHttp()

    private fun <T> load(observable: Observable<BaseResponseMelon<T>>, onNext: (T) -> Unit) {
        mvpView.showLoading()
        observable.subscribeTx({
            mvpView.hideLoading()
            onNext(it)
        }, {
            mvpView.showErrorMsg(it.message!!)
            mvpView.hideLoading()
        }).bindRxLifeEx(RxLife.ON_DESTROY)
    }

    override fun getRechargeList(pageIndex: Int, pageSize: Int, userId: String, rechargeWay: String) =
        load(api.getRechargeList(pageIndex, pageSize, userId, rechargeWay)) { mvpView.setRechargeList(it) }

    override fun getConsumeList(pageIndex: Int, pageSize: Int, userId: String, rechargeWay: String) =
        load(api.getConsumeList(pageIndex, pageSize, userId, rechargeWay)) { mvpView.setConsumeList(it) }

    override fun getRechargeWayEnum(userId: String) = load(api.getRechargeWayEnum(userId)) { mvpView.setRechargeWayEnum(it) }

    override fun getConsumeWayEnum(userId: String) = load(api.getConsumeWayEnum(userId)) { mvpView.setConsumeWayEnum(it) }
}
