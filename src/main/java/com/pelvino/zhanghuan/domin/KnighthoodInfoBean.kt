package com.pelvino.zhanghuan.domin

/**
 * Progress to the next level: percentage like "37%", reqExperience the experience still needed.
 */
data class KnighthoodInfoBean(
        var percentage: String = "",
        var reqExperience: String = ""
)
