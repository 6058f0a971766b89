package com.pelvino.zhanghuan.domin

/**
 * A user in a ranking.
 */
data class RankingUserInfoBean(
        var iconUrl: String = ""
)
