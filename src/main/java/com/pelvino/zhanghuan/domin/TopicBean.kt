package com.pelvino.zhanghuan.domin

import java.io.Serializable

/**
 * A topic of the feed. Serializable: it is handed to the post screen as an Intent extra.
 */
data class TopicBean(
        var readCount: Int = 0,
        var dynamicTopicId: String = "",
        var createUserId: String = "",
        var createTime: String = "",
        var iconUrl: String = "",
        var topicDesc: String = "",
        var topicBackground: String = "",
        var updateUserId: String = "",
        var updateTime: String = "",
        var topicName: String = "",
        var dynamicCount: Int = 0
) : Serializable
