package com.pelvino.zhanghuan.domin

/**
 * A topic tag of a post.
 */
data class DynamicTopic(
        var dynamicTopicId: String = "",
        var topicName: String = ""
)
