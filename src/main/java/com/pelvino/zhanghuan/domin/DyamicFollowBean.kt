package com.pelvino.zhanghuan.domin

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A row of the follow feed: a post (type 1, mDyamicBean set) or a recommended user (type 2, mFllowUser set).
 */
class DyamicFollowBean(
        val mDyamicBean: DyamicBean?,
        val mFllowUser: FollowDynamicBean.FllowUser?,
        private val type: Int
) : MultiItemEntity {
    override fun getItemType(): Int = type
}
