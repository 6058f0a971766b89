/*
 * Pairs the feedback view callback, invoked after a successful submit, with the presenter call
 * that submits content, phone and user id.
 */
package com.pelvino.zhanghuan.module.login

import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.contract.IPresenterContract

interface FeedBackContract {

    interface IView : IBaseLoading {
        fun setinsertFeedback()
    }

    interface IPresenter : IPresenterContract {
        fun insertFeedback(content: String, realTelephone: String, userId: String)
    }
}
