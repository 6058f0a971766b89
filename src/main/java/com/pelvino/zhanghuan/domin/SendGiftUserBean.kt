package com.pelvino.zhanghuan.domin

/**
 * What the gift dialog gets: the possible receivers, and whether the gift goes to one chosen user only.
 */
data class SendGiftUserBean(
        var isOne: Boolean = false,
        var listPerson: List<Person> = emptyList()
)
