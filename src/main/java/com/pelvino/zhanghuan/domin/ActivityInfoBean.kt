package com.pelvino.zhanghuan.domin

/**
 * An activity (egg, balloon, box) looked up by its type.
 */
data class ActivityInfoBean(
        var activityId: String = ""
)
