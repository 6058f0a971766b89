/*
 * Implements TransferContract by passing each API observable to request and forwarding the result
 * to the matching view method.
 */
package com.pelvino.zhanghuan.module.login

import com.bralaro.eight.http.HttpClientUtils
import com.hankkin.library.mvp.presenter.RxLifePresenter
import com.pelvino.zhanghuan.module.personal.request

class TransferPresenter : RxLifePresenter<TransferContract.IView>(), TransferContract.IPresenter {
    private val api get() = HttpClientUtils.Builder.getCoomonHttp()

    /**
     * The !! throws NullPointerException inside the callback if the user payload is null.
     */
    override fun getUserByDyId(dyId: String) = request(api.getUserByDyId(dyId)) { mvpView.setUserByDyId(it!!) }

    /**
     * it == true maps both false and null to false, so a missing answer reads the same as no pay
     * password set.
     */
    override fun checkSetPayPassword() = request(api.checkSetPayPassword()) { mvpView.setCheckSetPayPassword(it == true) }

    override fun transferDiamonds(receiveUserId: String, diamondNum: String, payPassword: String) =
        request(api.transferDiamonds(receiveUserId, diamondNum, payPassword)) { mvpView.settransferDiamonds() }
}
