/*
 * Drives the withdrawal-channel screen by turning each contract call into one network request
 * through the shared coomonHttp client. Every request follows the same path: build the observable,
 * run it on the io scheduler and deliver on the Android main thread. Success and error lambdas
 * then go to subscribeTx or subscribeVx, and the subscription is handed to bindRxLifeEx tagged
 * ON_DESTROY. Success results are pushed into mvpView setters, while errors are logged, shown
 * through showErrorMsg and end the loading state. The presenter keeps no fields of its own.
 */
package com.pelvino.zhanghuan.module.personal

import com.pelvino.zhanghuan.event.EventMap
import com.google.gson.Gson
import com.hankkin.library.mvp.presenter.RxLifePresenter
import com.hankkin.library.utils.LogUtils
import com.hankkin.library.utils.RxBusTools
import com.hankkin.library.utils.SPUtils
import com.bralaro.eight.http.HttpClientUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

class AddWithDrawalChannelPresenter :RxLifePresenter<AddWithDrawalChannelContract.IView>(),AddWithDrawalChannelContract.IPresenter{
    /**
     * Loading is shown before the request is built so the indicator covers the whole round trip;
     * both callbacks below take it down again.
     */
    override fun findBankList() {
        mvpView.showLoading()

        // Only this request passes the stored user_id read from SPUtils; the other calls here send
        // no user id.
        val observable = HttpClientUtils.Builder.coomonHttp.findBankList(SPUtils.getString("user_id"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        // subscribeTx hands its success lambda a result value (here the bank list), while the
        // remove, apply and save calls use subscribeVx, whose success lambda reads no result.
        bindRxLifeEx(observable.subscribeTx({
            mvpView.hideLoading()
            mvpView.setFindBankList(it)
        }, {
            LogUtils.d(it.message)
            // Falls back to an empty message when the throwable carries none, so showErrorMsg
            // always receives a non-null String.
            mvpView.showErrorMsg(it.message ?: "")
            mvpView.hideLoading()
        }), RxLife.ON_DESTROY)
    }

    override fun withdrawInfo() {
        mvpView.showLoading()
        val observable = HttpClientUtils.Builder.coomonHttp.withdrawInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        bindRxLifeEx(observable.subscribeTx({
            mvpView.hideLoading()
            mvpView.setWithdrawInfo(it)
        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message ?: "")
            mvpView.hideLoading()
        }), RxLife.ON_DESTROY)
    }

    override fun findUserWithdrawWayByUserId() {
        mvpView.showLoading()
        val observable = HttpClientUtils.Builder.coomonHttp.findUserWithdrawWayByUserId()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        bindRxLifeEx(observable.subscribeTx({
            mvpView.hideLoading()
            mvpView.setFindUserWithdrawWayByUserId(it)
        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message ?: "")
            mvpView.hideLoading()
        }), RxLife.ON_DESTROY)
    }

    override fun removeUserWithdrawWayByIdAndUserId(userWithdrawWayId: String) {
        mvpView.showLoading()
        val observable = HttpClientUtils.Builder.coomonHttp.removeUserWithdrawWayByIdAndUserId(userWithdrawWayId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        bindRxLifeEx(observable.subscribeVx({
            mvpView.hideLoading()
            // Instead of a view callback, success posts RefushTiXian on the default RxBusTools
            // bus, so whichever subscribers listen for that event react to the removal.
            RxBusTools.getDefault().post(EventMap.RefushTiXian())
        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message ?: "")
            mvpView.hideLoading()
        }), RxLife.ON_DESTROY)
    }

    override fun applyWithdraw(userWithdrawWayId: String, zcoin: String) {
        mvpView.showLoading()
        // zcoin is passed through unchanged as a string; no amount checking happens in this
        // method.
        val observable = HttpClientUtils.Builder.coomonHttp.applyWithdraw(userWithdrawWayId,zcoin)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        bindRxLifeEx(observable.subscribeVx({
            mvpView.hideLoading()
            mvpView.setApplyWithdraw()
        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message ?: "")
            mvpView.hideLoading()
        }), RxLife.ON_DESTROY)
    }

    override fun saveUserWithdrawWay(
            accountNum: String,
            bankId: String,
            idNum: String,
            realName: String,
            userId: String,
            userWithdrawWayId: String,
            wayType: String
    ) {
        // Keys become the JSON field names, and mapOf keeps insertion order, so with accountNum
        // "123" and bankId "7" the body begins {"accountNum":"123","bankId":"7",...
        val map = mapOf(
                "accountNum" to accountNum,
                "bankId" to bankId,
                "idNum" to idNum,
                "realName" to realName,
                "userId" to userId,
                "wayType" to wayType,
                "userWithdrawWayId" to userWithdrawWayId
        )

        // The map is sent as a raw JSON body with content type application/json rather than as
        // separate form or query fields.
        val body = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(map))
        val observable = HttpClientUtils.Builder.coomonHttp.saveUserWithdrawWay(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        bindRxLifeEx(observable.subscribeVx({
            // Success only signals the view through setSaveUserWithdrawWay and passes no result
            // data.
            mvpView.setSaveUserWithdrawWay()
        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message ?: "")
            mvpView.hideLoading()
        }), RxLife.ON_DESTROY)
    }
}
