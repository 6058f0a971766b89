/*
 * Fetches dynamic feeds and runs the praise, comment and follow actions for a DynamicContract
 * view. Each list method passes its API observable to call, whose success lambda hands the typed
 * payload to the matching view setter. Each action goes through done instead, whose success lambda
 * only signals the view. Both helpers share one error path: log the message, show it, hide
 * loading. Both register the subscription with bindRxLifeEx under RxLife.ON_DESTROY.
 */
package com.pelvino.zhanghuan.module.login

import com.hankkin.library.domin.BaseResponseMelon
import com.hankkin.library.mvp.presenter.RxLifePresenter
import com.hankkin.library.utils.LogUtils
import com.bralaro.eight.http.HttpClientUtils
import io.reactivex.Observable

class DynamicPresenter : RxLifePresenter<DynamicContract.IView>(), DynamicContract.IPresenter {
    /**
     * A getter with no backing field, so every use calls getCoomonHttp again; the presenter keeps
     * no API reference of its own.
     */
    private val api get() = HttpClientUtils.Builder.getCoomonHttp()

    /**
     * Hides loading, then passes the T carried by BaseResponseMelon<T> to onData. On error the
     * message is logged, then shown (an empty string when it is null), then loading is hidden.
     */
    private fun <T> call(observable: Observable<BaseResponseMelon<T>>, onData: (T) -> Unit) {
        bindRxLifeEx(subscribeTx(observable, {
            mvpView.hideLoading()
            onData(it)
        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message ?: "")
            mvpView.hideLoading()
        }), RxLife.ON_DESTROY)
    }

    /**
     * Same flow and error path as call, but the success lambda reads no value from the response
     * and only runs onDone.
     */
    private fun <T> done(observable: Observable<BaseResponseMelon<T>>, onDone: () -> Unit) {
        bindRxLifeEx(subscribeVx(observable, {
            mvpView.hideLoading()
            onDone()
        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message ?: "")
            mvpView.hideLoading()
        }), RxLife.ON_DESTROY)
    }

    override fun getDynamicTopic(pageIndex: Int, pageSize: Int) =
        call(api.getDynamicTopic(pageIndex, pageSize)) { mvpView.setDynamicTopic(it) }

    override fun getDynamicNewestList(pageIndex: Int, pageSize: Int, userId: String) =
        call(api.getDynamicNewestList(pageIndex, pageSize, userId)) { mvpView.setDynamicNewestList(it) }

    override fun getDynamicSelectedList(pageIndex: Int, pageSize: Int, userId: String) =
        call(api.getDynamicSelectedList(pageIndex, pageSize, userId)) { mvpView.setDynamicSelectedList(it) }

    override fun getDynamicFollowList(pageIndex: Int, pageSize: Int, userId: String) =
        call(api.getDynamicFollowList(pageIndex, pageSize, userId)) { mvpView.setDynamicFollowList(it) }

    override fun findMyDynamicVoPages(pageIndex: Int, pageSize: Int, userId: String) =
        call(api.findMyDynamicVoPages(pageIndex, pageSize, userId)) { mvpView.setMyDynamicVoPages(it) }

    /**
     * flag goes to the API as given. setPraiseResult takes no argument, so the callback itself
     * says nothing about which way flag pointed.
     */
    override fun praiseAndUnPraise(userId: String, bypraiseUserId: String, dynamicId: String, flag: Boolean) =
        done(api.praiseAndUnPraise(userId, bypraiseUserId, dynamicId, flag)) { mvpView.setPraiseResult() }

    override fun commentByDynamic(content: String, dynamicCommentId: String, dynamicId: String, fromUid: String, toUid: String) =
        done(api.commentByDynamic(content, dynamicCommentId, dynamicId, fromUid, toUid)) { mvpView.setCommentByDynamicResult() }

    override fun followAndUnFollow(userId: String, otherUserId: String, flag: Boolean) =
        done(api.followAndUnFollow(userId, otherUserId, flag)) { mvpView.setFollowResult() }
}
