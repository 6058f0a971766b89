/*
 * Declares the contract for the feed screens. The presenter loads topics and paged newest,
 * selected, followed and own feeds, and performs like, comment and follow actions. The view
 * receives lists, a FollowDynamicBean for the followed feed, or bare completion signals.
 */
package com.pelvino.zhanghuan.module.login

import com.pelvino.zhanghuan.domin.DyamicBean
import com.pelvino.zhanghuan.domin.FollowDynamicBean
import com.pelvino.zhanghuan.domin.TopicBean
import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.contract.IPresenterContract

interface DynamicContract {
    interface IView : IBaseLoading {

        fun setDynamicTopic(data: List<TopicBean>)

        fun setDynamicNewestList(data: List<DyamicBean>)

        fun setDynamicSelectedList(data: List<DyamicBean>)

        fun setDynamicFollowList(data: FollowDynamicBean)

        fun setMyDynamicVoPages(data: List<DyamicBean>)

        fun setPraiseResult()

        fun setCommentByDynamicResult()

        fun setFollowResult()

    }

    interface IPresenter : IPresenterContract {
        fun getDynamicTopic(pageIndex: Int, pageSize: Int)

        fun getDynamicNewestList(pageIndex: Int, pageSize: Int, userId: String)

        fun getDynamicSelectedList(pageIndex: Int, pageSize: Int, userId: String)

        fun getDynamicFollowList(pageIndex: Int, pageSize: Int, userId: String)

        fun findMyDynamicVoPages(pageIndex: Int, pageSize: Int, userId: String)

        /**
         * One method covers both liking and unliking, and the Boolean flag picks the direction.
         */
        fun praiseAndUnPraise(userId: String, bypraiseUserId: String, dynamicId: String, flag: Boolean)

        fun commentByDynamic(content: String, dynamicCommentId: String, dynamicId: String, fromUid: String, toUid: String)

        /**
         * As with praise, a single Boolean flag switches between follow and unfollow.
         */
        fun followAndUnFollow(userId: String, otherUserId: String, flag: Boolean)


    }
}
