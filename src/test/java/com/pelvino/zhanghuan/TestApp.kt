package com.pelvino.zhanghuan

import com.hankkin.library.utils.SPUtils
import org.litepal.LitePalApplication

/** The application of the tests until MyApp compiles: the part of MyApp.onCreate that the screens read. */
class TestApp : LitePalApplication() {
    override fun onCreate() {
        super.onCreate()
        SPUtils.init(this, "melon_sp")
    }
}
