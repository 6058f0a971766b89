/*
 * Contract for a topic page: the presenter pages a topic's dynamics by topic name and user id, and
 * the view takes them, or topic lists, as MutableList.
 */
package com.pelvino.zhanghuan.module.login

import com.pelvino.zhanghuan.domin.DyamicBean
import com.pelvino.zhanghuan.domin.TopicBean
import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.contract.IPresenterContract

interface TopicContract {
    interface IView : IBaseLoading {
        fun setTopicDetail(data: MutableList<DyamicBean>)

        fun setDynamicTopic(data: MutableList<TopicBean>)
    }

    interface IPresenter : IPresenterContract {
        fun findDynamicVoPagesByTopicName(pageIndex: Int, pageSize: Int, userId: String, topic: String)
    }
}
