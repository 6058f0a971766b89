package com.pelvino.zhanghuan.domin

/**
 * A post of the feed. dynamicType "RELEASE" is an own post, otherwise a forward of shareUserName's shareContent;
 * with fileType "PIC", fileUrls holds the image urls separated by commas. The counts and flags are also updated by
 * the screens after a like, comment or follow.
 */
data class DyamicBean(
        var dynamicId: String = "",
        var createUserId: String = "",
        var userId: String = "",
        var content: String = "",
        var dynamicType: String = "",
        var shareUserName: String? = null,
        var shareContent: String? = null,
        var dynamicMinAgo: String? = null,
        var readCount: String = "",
        var commentCount: Int = 0,
        var praiseCount: Int = 0,
        var shareCount: String = "",
        var followFlag: Boolean = false,
        var praiseFlag: Boolean = false,
        var fileType: String = "",
        var fileUrls: String = "",
        var dynamicUserVo: DynamicUserVo = DynamicUserVo(),
        var dynamicTopicList: List<DynamicTopic> = emptyList()
) {
    /** The author of the post. */
    data class DynamicUserVo(
            var iconUrl: String = "",
            var username: String = "",
            var age: String = "",
            var sex: String = ""
    )
}
