/*
 * Contract for the home screen. The presenter loads room types, paged room lists by room type,
 * recommended rooms by room type, images by type and room type, the charm and plute rankings and
 * findLiveById, and opens a room. Each result returns through a view setter taking either a
 * MutableList or a single bean.
 */
package com.pelvino.zhanghuan.module.login

import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.contract.IPresenterContract
import com.pelvino.zhanghuan.domin.*

interface HomeContract {

    interface IView : IBaseLoading {
        fun setIndexRoomType(data: MutableList<IndexRoomTypeBean>)
        fun setOpenRoomResult(data: OpenRoomBean)
        fun setImagesByType(data: MutableList<BannerBean>)
        fun setFindLiveById(data: RoomListNewBean)
        fun setIndexRoomList(data: MutableList<RoomListBean>)
        fun setRecommendRoomList(data: MutableList<RoomListBean>)
        fun setRankingCharm(data: MutableList<RankingUserInfoBean>)
        fun setRankingPlute(data: MutableList<RankingUserInfoBean>)
    }

    interface IPresenter : IPresenterContract {
        fun findLiveById()
        fun findImagesByType(imagesType: String, roomTypeId: String)
        fun openRoom()
        fun getRankingCharm()
        fun getRankingPlute()
        fun getRecommendRoomList(roomTypeId: String)
        fun getIndexRoomList(pageIndex: Int, pageSize: Int, roomTypeId: String)
        fun getIndexRoomType()
    }
}
