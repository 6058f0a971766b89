/*
 * Implements MyIncomeContract by passing each API observable to load, with a lambda that forwards
 * the result to the view. The API comes from getCoomonHttp on every access.
 */
package com.pelvino.zhanghuan.module.personal

import com.bralaro.eight.http.HttpClientUtils
import com.hankkin.library.mvp.presenter.RxLifePresenter

class MyIncomePresenter : RxLifePresenter<MyIncomeContract.IView>(), MyIncomeContract.IPresenter {

    private val api get() = HttpClientUtils.Builder.getCoomonHttp()

    override fun getUserIncomeList(pageIndex: Int, pageSize: Int, userId: String) =
        load(api.getUserIncomeList(pageIndex, pageSize, userId)) { mvpView.setUserIncomeList(it) }

    override fun getUserInRedisInfo(userId: String) = load(api.getUserInRedisInfo(userId)) { mvpView.setUserInRedisInfo(it) }

    override fun findRechargeSetting() = load(api.findRechargeSetting()) { mvpView.setRechargeSetting(it) }

    /**
     * exchangeZcoin, exchangeCharm and exchangeCoinToDiamond all report through
     * setExchangeCoinToDiamond with no data, so the view learns only that one of them finished.
     */
    override fun exchangeZcoin(coinNum: String) = load(api.exchangeZcoin(coinNum)) { mvpView.setExchangeCoinToDiamond() }

    override fun exchangeCharm(charmNum: String) = load(api.exchangeCharm(charmNum)) { mvpView.setExchangeCoinToDiamond() }

    override fun exchangeCoinToDiamond(userId: String, coinNum: String) = load(api.exchangeCoinToDiamond(userId, coinNum)) { mvpView.setExchangeCoinToDiamond() }

    override fun checkUserCertFlag(userId: String) = load(api.checkUserCertFlag(userId)) { mvpView.checkUserCertFlagResult(it) }

}
