/*
 * Shows the current user's grade screen: the avatar from stored preferences, a level progress bar
 * with the experience still needed, and the user's age and sex badge. initData reads the stored
 * user id and fires two independent presenter requests. Each result comes back on its own through
 * setUserKnighthoodInfo or setUserInRedisInfo, in any order, and fills only its own views.
 */
package com.pelvino.zhanghuan.module.personal

import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.KnighthoodInfoBean
import com.pelvino.zhanghuan.domin.UserInfoRedis
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.hankkin.library.utils.SPUtils
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import kotlinx.android.synthetic.main.activity_my_grade.*

class MyGradeActivity : BaseMvpActivity<MyGradeContract.IPresenter>(), MyGradeContract.IView {
    override fun getLayoutId(): Int {
        return R.layout.activity_my_grade
    }

    override fun registerPresenter(): Class<MyGradePresenter> {
        return MyGradePresenter::class.java
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        topbar.setTitle("我的等级")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
    }

    override fun initData() {
        ImageLoaderManager.loadCircleImage(this, SPUtils.getString("head_portrait"), img_user_pic)
        presenter.getUserKnighthoodInfo(SPUtils.getString("user_id"))
        presenter.getUserInRedisInfo(SPUtils.getString("user_id"))
    }

    override fun setUserKnighthoodInfo(data: KnighthoodInfoBean) {
        // Malformed percentage values are ignored and leave the views unchanged
        try {
            // A value such as "45%" becomes 45 for the bar. The experience text is set in the same
            // try, so a parse failure also leaves that text unchanged.
            sb_level.progress = Integer.parseInt(data.percentage.replace("%", ""))
            tv_update_num.text = "距离升级：" + data.reqExperience
        } catch (e: Exception) {
        }
    }

    override fun setUserInRedisInfo(mUserInfoRedis: UserInfoRedis) {
        tv_user_age.text = mUserInfoRedis.age.toString()
        // Only the exact string "MALE" picks the nan icon and background; any other value,
        // including a different letter case, picks the nv pair.
        img_user_sex.setImageResource(if (mUserInfoRedis.sex == "MALE") R.mipmap.icon_nan else R.mipmap.icon_nv)
        ll_user_sex_bg.setBackgroundResource(if (mUserInfoRedis.sex == "MALE") R.drawable.shape_age_nan else R.drawable.shape_age_nv)

    }

    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
    }
}
