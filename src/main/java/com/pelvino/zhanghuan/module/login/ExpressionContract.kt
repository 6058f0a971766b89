/*
 * Contract for sending an emoji into a room and loading emoticon lists and typed images.
 * setSendEmoj takes no data, so the view learns only that the send succeeded.
 */
package com.pelvino.zhanghuan.module.login

import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.contract.IPresenterContract
import com.pelvino.zhanghuan.domin.BannerBean
import com.pelvino.zhanghuan.domin.ExpressionBean

interface ExpressionContract {

    interface IView : IBaseLoading {
        fun setSendEmoj()
        fun setEmoticonList(data: List<ExpressionBean>)
        fun setImagesByType(data: List<BannerBean>)
    }

    interface IPresenter : IPresenterContract {
        fun sendEmoj(roomId: String, emojiId: String, emojiType: String)
        fun findEmoticonList(imageId: String)
        fun findImagesByType(imagesType: String)
    }
}
