package com.pelvino.zhanghuan.domin

/**
 * One rule of an activity. configJson holds its buttons as a JSON array of BtnEggBean;
 * backImg and passionName are image urls.
 */
data class ActivityTypeBean(
        var activityRuleId: String = "",
        var ruleDesc: String = "",
        var background: String = "",
        var bigGiftName: String = "",
        var backImg: String = "",
        var passionName: String = "",
        var configJson: String = ""
)
