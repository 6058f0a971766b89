/*
 * Shows an about screen with a translucent, light-mode status bar and a titled top bar whose back
 * button closes it, and fills in the app's version name when data is set up.
 */
package com.pelvino.zhanghuan.module.setting

import android.os.Bundle

import com.pelvino.zhanghuan.R
import com.hankkin.library.utils.AppUtils
import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import kotlinx.android.synthetic.main.activity_about_us.*

class AboutUsActivity: BaseActivity(){
    override fun getLayoutId(): Int {
        return R.layout.activity_about_us
    }

    override fun initViews(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        topbar.setTitle("关于我们")
        topbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        // The label is the reported version name of this package with "Version " and a space in
        // front of it.
        tv_version_name.text = "Version " + AppUtils.getVersionName(this)
    }
}
