package com.pelvino.zhanghuan.module.personal

import com.bralaro.eight.http.HttpClientUtils
import com.hankkin.library.domin.BaseResponseMelon
import com.hankkin.library.mvp.presenter.RxLifePresenter
import io.reactivex.Observable

class MyIncomePresenter : RxLifePresenter<MyIncomeContract.IView>(), MyIncomeContract.IPresenter {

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

    override fun getUserIncomeList(pageIndex: Int, pageSize: Int, userId: String) =
        load(api.getUserIncomeList(pageIndex, pageSize, userId)) { mvpView.setUserIncomeList(it) }

    override fun getUserInRedisInfo(userId: String) = load(api.getUserInRedisInfo(userId)) { mvpView.setUserInRedisInfo(it) }

    override fun findRechargeSetting() = load(api.findRechargeSetting()) { mvpView.setRechargeSetting(it) }

    override fun exchangeZcoin(coinNum: String) = load(api.exchangeZcoin(coinNum)) { mvpView.setExchangeCoinToDiamond() }

    override fun exchangeCharm(charmNum: String) = load(api.exchangeCharm(charmNum)) { mvpView.setExchangeCoinToDiamond() }

    override fun exchangeCoinToDiamond(userId: String, coinNum: String) = load(api.exchangeCoinToDiamond(userId, coinNum)) { mvpView.setExchangeCoinToDiamond() }

    override fun checkUserCertFlag(userId: String) = load(api.checkUserCertFlag(userId)) { mvpView.checkUserCertFlagResult(it) }

}
