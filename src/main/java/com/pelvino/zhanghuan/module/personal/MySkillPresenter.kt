/*
 * Runs the skill screen's four network requests against HttpClientUtils' common service. Each
 * chain is subscribed on the io scheduler and delivers on the Android main thread, so the mvpView
 * callbacks run on the UI thread. List and gift results go through subscribeTx, while toggle and
 * save go through subscribeVx. Every chain ends with bindRxLifeEx(RxLife.ON_DESTROY). Errors are
 * logged and shown through showErrorMsg; when the throwable has no message, an empty string is
 * passed.
 */
package com.pelvino.zhanghuan.module.personal

import com.google.gson.Gson
import com.hankkin.library.mvp.presenter.RxLifePresenter
import com.hankkin.library.utils.LogUtils
import com.hankkin.library.utils.SPUtils
import com.bralaro.eight.http.HttpClientUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

class MySkillPresenter: RxLifePresenter<MySkillContract.IView>(),MySkillContract.IPresenter {
    /**
     * No showLoading here, but both branches still call hideLoading.
     */
    override fun getGiftList(type: String) {
        val observable = HttpClientUtils.Builder.getCoomonHttp()
            .getGiftList(type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable.subscribeTx(
            {
                mvpView.hideLoading()
                mvpView.setGiftList(it)

            },
            {
                LogUtils.d(it.message)
                mvpView.showErrorMsg(it.message ?: "")
                mvpView.hideLoading()
            }).bindRxLifeEx(RxLife.ON_DESTROY)
    }

    override fun findQualificationListByUserId() {
        // The spinner is shown before the request, and both the success and error branches hide
        // it.
        mvpView.showLoading()
        val observable = HttpClientUtils.Builder.getCoomonHttp()
            .findQualificationListByUserId()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable.subscribeTx(
            {
                mvpView.hideLoading()
                mvpView.setFindQualificationListByUserId(it)

            },
            {
                LogUtils.d(it.message)
                mvpView.showErrorMsg(it.message ?: "")
                mvpView.hideLoading()
            }).bindRxLifeEx(RxLife.ON_DESTROY)
    }

    /**
     * Unlike the list fetch, this request shows no spinner; on error, the refetch below shows one.
     */
    override fun openUserQuali(openFlag: Boolean, qualificationId: String) {
        val observable = HttpClientUtils.Builder.getCoomonHttp()
            .openUserQuali(openFlag, qualificationId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable.subscribeVx(
            {
                mvpView.hideLoading()
                mvpView.setOpenUserQuali()
            },
            {
                LogUtils.d(it.message)
                mvpView.showErrorMsg(it.message ?: "")
                mvpView.hideLoading()
                // A refused toggle: the list is fetched again so the switch shows the server's state.
                findQualificationListByUserId()
            }).bindRxLifeEx(RxLife.ON_DESTROY)
    }

    override fun saveUserQuali(
        giftId: String, giftNum: String, qualiId: String,
        qualiIntro: String, userId: String, voiceTimeMax: String,
        voiceIntro: String
    ) {
        // Keys become the JSON field names; voiceTimeMax is sent under "voiceTime", and userId is
        // read from the stored "user_id" preference.
        val jsonMap = mapOf(
            "giftId" to giftId,
            "giftNum" to giftNum,
            "qualiId" to qualiId,
            "qualiIntro" to qualiIntro,
            "qualiIntro" to qualiIntro,
            "userId" to SPUtils.getString("user_id"),
            "voiceIntro" to voiceIntro,   //语音介绍
            "voiceTime" to voiceTimeMax  //语音秒数


        )
        // Every value is a String, so Gson writes numbers as JSON strings, e.g. giftNum "5"
        // becomes "giftNum":"5".
        val jsonStr = Gson().toJson(jsonMap)
        // No charset is given, so OkHttp encodes the body as UTF-8.
        val jsonBody = RequestBody.create(MediaType.parse("application/json"), jsonStr)
        val observable=HttpClientUtils.Builder.getCoomonHttp().saveUserQuali(jsonBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable.subscribeVx(
            {
                // On success only the view is notified; this branch does not call hideLoading.
                mvpView.setSaveUserQuali()
            },
            {
                LogUtils.d(it.message)
                mvpView.showErrorMsg(it.message ?: "")
                mvpView.hideLoading()
            }).bindRxLifeEx(RxLife.ON_DESTROY)
    }

}
