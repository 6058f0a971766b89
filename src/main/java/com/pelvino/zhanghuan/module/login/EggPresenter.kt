/*
 * Implements EggContract by handing each API observable to the shared request helper, with a
 * lambda that forwards the payload to the matching view setter. The API object is fetched through
 * getCoomonHttp on every access.
 */
package com.pelvino.zhanghuan.module.login

import com.bralaro.eight.http.HttpClientUtils
import com.hankkin.library.mvp.presenter.RxLifePresenter
import com.pelvino.zhanghuan.module.personal.request

class EggPresenter : RxLifePresenter<EggContract.IView>(), EggContract.IPresenter {
    private val api get() = HttpClientUtils.Builder.getCoomonHttp()

    override fun findActivityByType(type: String) = request(api.findActivityByType(type)) { mvpView.setFindActivityByType(it) }

    override fun findByActivityId(activityId: String) = request(api.findByActivityId(activityId)) { mvpView.setFindByActivityId(it) }

    /**
     * breakegg, breakbox and breakqqiu call different endpoints but all report through
     * setBreakEggResult. The view cannot tell from the callback alone which of them answered.
     */
    override fun breakegg(activityRuleId: String, roomId: String, breakButId: String) =
        request(api.breakegg(activityRuleId, roomId, breakButId)) { mvpView.setBreakEggResult(it) }

    override fun breakbox(activityRuleId: String, roomId: String, breakButId: String) =
        request(api.breakbox(activityRuleId, roomId, breakButId)) { mvpView.setBreakEggResult(it) }

    override fun breakqqiu(activityRuleId: String, roomId: String, breakButId: String) =
        request(api.breakqqiu(activityRuleId, roomId, breakButId)) { mvpView.setBreakEggResult(it) }

    override fun findJackpot(activityRuleId: String) = request(api.findJackpot(activityRuleId)) { mvpView.setFindJackpot(it) }
}
