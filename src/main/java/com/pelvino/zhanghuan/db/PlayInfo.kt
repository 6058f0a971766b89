package com.pelvino.zhanghuan.db

import org.litepal.crud.LitePalSupport

/** A song of the room's background-music play list, stored with LitePal. */
class PlayInfo : LitePalSupport() {
    var url: String = ""
    var artist: String = ""
    var songName: String = ""
    var duration: Int = 0
}
