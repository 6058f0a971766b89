package com.hankkin.library.mvp.presenter

import com.hankkin.library.domin.BaseResponseMelon
import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.contract.IPresenterContract
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Stand-in for the hankkin base library's presenter base (not served by any registry). Requests run on the io
 * scheduler and answer on the main thread; code 200 is success, any other code reaches onError with the server's
 * msg as message. Subscriptions bound to a stage are disposed when the view reaches it.
 */
abstract class RxLifePresenter<V : IBaseLoading> : IPresenterContract {

    enum class RxLife { ON_DESTROY }

    lateinit var mvpView: V
        private set

    private val lives = RxLife.values().associateWith { CompositeDisposable() }

    @Suppress("UNCHECKED_CAST")
    override fun registerMvpView(view: Any) {
        mvpView = view as V
    }

    override fun onDestroy() {
        lives.getValue(RxLife.ON_DESTROY).dispose()
    }

    fun bindRxLifeEx(disposable: Disposable, life: RxLife) {
        lives.getValue(life).add(disposable)
    }

    @JvmName("bindRxLifeExOn")
    fun Disposable.bindRxLifeEx(life: RxLife) = bindRxLifeEx(this, life)

    /** Hands data to onNext when code is 200. */
    fun <T> subscribeTx(observable: Observable<BaseResponseMelon<T>>, onNext: (T) -> Unit, onError: (Throwable) -> Unit): Disposable =
        answer(observable, { it.code == 200 }, { onNext(it.data) }, onError)

    /** The same as subscribeTx, for callers that name the success callback onSuccess. */
    @Suppress("EXTENSION_SHADOWED_BY_MEMBER")
    @JvmName("subscribeTxOnSuccess")
    fun <T> RxLifePresenter<*>.subscribeTx(observable: Observable<BaseResponseMelon<T>>, onSuccess: (T) -> Unit, onError: (Throwable) -> Unit): Disposable =
        answer(observable, { it.code == 200 }, { onSuccess(it.data) }, onError)

    @JvmName("subscribeTxOn")
    fun <T> Observable<BaseResponseMelon<T>>.subscribeTx(onNext: (T) -> Unit, onError: (Throwable) -> Unit) = subscribeTx(this, onNext, onError)

    /** Calls onNext when code is 200, without the data. */
    fun <T> subscribeVx(observable: Observable<BaseResponseMelon<T>>, onNext: () -> Unit, onError: (Throwable) -> Unit): Disposable =
        answer(observable, { it.code == 200 }, { onNext() }, onError)

    @JvmName("subscribeVxOn")
    fun <T> Observable<BaseResponseMelon<T>>.subscribeVx(onNext: () -> Unit, onError: (Throwable) -> Unit) = subscribeVx(this, onNext, onError)

    /**
     * For answers that carry their own status in data (getUserCertInfo's msgCode): data is handed to onNext when
     * code is 200 or when data is present whatever the code; onError only for another code without data.
     */
    fun <T> Observable<BaseResponseMelon<T>>.subscribeHx(onNext: (T) -> Unit, onError: (Throwable) -> Unit): Disposable =
        answer(this, { it.code == 200 || it.data != null }, { onNext(it.data) }, onError)

    private fun <T> answer(observable: Observable<BaseResponseMelon<T>>, ok: (BaseResponseMelon<T>) -> Boolean,
                           onOk: (BaseResponseMelon<T>) -> Unit, onError: (Throwable) -> Unit): Disposable =
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ if (ok(it)) onOk(it) else onError(Throwable(it.msg ?: "code ${it.code}")) },
                { onError(if (it.message != null) it else Throwable(it.toString(), it)) })
}
