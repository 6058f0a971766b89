/*
 * Declares the search screen's contract. The presenter loads hot tags and a limited room list,
 * fetches paged user results for a search text, and follows or unfollows a user given both user
 * ids and a Boolean flag. The view receives each result list or a follow completion.
 */
package com.pelvino.zhanghuan.module.login

import com.pelvino.zhanghuan.domin.HotRecommendedRoomBean
import com.pelvino.zhanghuan.domin.HotSearchTagBean
import com.pelvino.zhanghuan.domin.SearchResultBean
import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.contract.IPresenterContract

interface SearchContract {

    interface IView : IBaseLoading {
        fun setSearchHotList(data: List<HotSearchTagBean>)
        fun setFindSearchRoomListLimit(data: List<HotRecommendedRoomBean>)
        fun setFindUserListBySearch4HomePage(data: List<SearchResultBean>)
        fun setFollowResult()
    }

    interface IPresenter : IPresenterContract {
        fun findSearchHotList()
        fun findSearchRoomListLimit()
        fun findUserListBySearch4HomePage(pageIndex: Int,
                                          pageSize: Int,
                                          userId: String,
                                          searchConnent: String)
        fun followAndUnFollow(userId: String, otherUserId: String, flag: Boolean)
    }
}
