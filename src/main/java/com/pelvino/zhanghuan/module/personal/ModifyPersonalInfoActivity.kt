/*
 * Edits the signed-in user's profile and saves it through UserInfoPresenter. initData fills the
 * fields from the launching intent's extras. The birthday picker, sex sheet and image picker
 * change the form. A picked image is shown at once and uploaded, and its key arrives later through
 * onEvent into iconKey. The save button sends the current form, and on success an
 * UpdateUserInfoEvent is posted and the screen closes. Most other view callbacks are empty.
 */
package com.pelvino.zhanghuan.module.personal

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.widget.DatePicker
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.OpenRoomBean
import com.pelvino.zhanghuan.domin.OtherUserInfoBean
import com.pelvino.zhanghuan.domin.ReceivedGiftBean
import com.pelvino.zhanghuan.domin.RoomListNewBean
import com.pelvino.zhanghuan.domin.UserPersonalInfo
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.pelvino.zhanghuan.util.KKDateUtil
import com.pelvino.zhanghuan.util.KkOssUtil
import com.hankkin.library.utils.LogUtils
import com.hankkin.library.utils.RxBusTools
import com.hankkin.library.utils.SPUtils
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import kotlinx.android.synthetic.main.activity_modify_personal_info.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ModifyPersonalInfoActivity : BaseMvpActivity<UserInfoContract.IPresenter>(), UserInfoContract.IView {


    /**
     * Names UserInfoPresenter as the class behind the presenter property that the save button
     * calls.
     */
    override fun registerPresenter(): Class<UserInfoPresenter>? {
        return UserInfoPresenter::class.java
    }

    var calendar: Calendar = Calendar.getInstance(Locale.CHINA)
    /**
     * Starts as the intent's iconAuthId, so a save without a new upload resends the existing icon
     * key.
     */
    private var iconKey: String = ""
    private var sex: String = "MALE"

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        topbar.setTitle("编辑");
        topbar.addLeftBackImageButton().setOnClickListener { finish() }

        // One formatter, created here, is captured by the date listener, so every pick prints as
        // year-month-day.
        val format = SimpleDateFormat("yyyy-MM-dd")
        tv_birthday.setOnClickListener {
            // A fresh instance on each tap makes the dialog open at today's date, not at the
            // previously chosen birthday.
            calendar = Calendar.getInstance()

            DatePickerDialog(this,
                    DatePickerDialog.OnDateSetListener { view: DatePicker, year: Int, month: Int, dayOfMonth: Int ->
                        calendar.set(Calendar.YEAR, year)
                        // DatePicker months are zero-based like Calendar's, so March arrives as 2
                        // and the formatter prints 03.
                        calendar.set(Calendar.MONTH, month)
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                        tv_birthday.text = "${format.format(calendar.getTime())}"
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
            ).show()
        }


        img_user_pic.setOnClickListener {
            selPic()
        }

        ll_save.setOnClickListener {
            // Sends the birthday label's text, not calendar, so the date derived in initData is
            // saved unless a new one is picked.
            presenter.updateUserPersonalInfo(tv_birthday.text.toString(), iconKey, sex,edt_signature.text.toString(),
                    SPUtils.getString("user_id"), edt_name.text.toString())
        }

        ll_sex.setOnClickListener {
            showBottomListSheet()
        }
    }


    override fun initData() {

        if (null != intent) {
            // age must be a digit string, because age.toInt() below throws NumberFormatException
            // otherwise.
            age = intent.extras.getString("age")
            sex = intent.extras.getString("sex")
            username = intent.extras.getString("username")
            signature = intent.extras.getString("signature")
            iconUrl = intent.extras.getString("iconUrl")
            iconKey = intent.extras.getString("iconAuthId")

            edt_signature.setText(signature)
            edt_name.setText(username)

            ImageLoaderManager.loadCircleImage(this, iconUrl, img_user_pic)

            tv_sex.setText(if (sex == "MALE") "男" else "女")
            // Derives a birthday from age by moving today's date back that many years, so age "25"
            // keeps today's month and day with the year 25 lower.
            tv_birthday.setText(KKDateUtil.getStringByOffset(KKDateUtil.getCurrentDate("yyyy-MM-dd"), "yyyy-MM-dd", Calendar.YEAR, -age.toInt()))

        }
    }

    /**
     * 修改个人信息成功
     */
    override fun setUpdateUserPersonalInfoResult() {
        // Posted before finish so that bus subscribers hear of the change while this screen is
        // closing.
        RxBusTools.getDefault().post(EventMap.UpdateUserInfoEvent())
        finish()
    }


    private fun selPic() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(0)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .hideBottomControls(false)// 是否隐藏uCrop工具栏
                .isGif(false)// 是否显示gif图片
                .circleDimmedLayer(true)// 是否圆形裁剪
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .videoMaxSecond(15)
                .videoMinSecond(10)
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .selectionMedia(null)
                .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            val result = PictureSelector.obtainMultipleResult(data)
            // Only the first result is read; maxSelectNum(1) limits the pick to one image.
            // The cropped and compressed file, when the picker made one, not the original.
            val path = result.get(0).let { if (it.isCompressed) it.compressPath else if (it.isCut) it.cutPath else it.path }
            // The preview uses the local path at once; iconKey changes only when the upload event
            // reaches onEvent.
            KkOssUtil(this).upLoadFile(path, "HeadIcon")
            ImageLoaderManager.loadCircleImage(this, path, img_user_pic)
        }
    }

    /**
     * Only UpLoadHeadIconFileEvent is handled; it replaces iconKey with the uploaded path, which
     * the next save sends.
     */
    override fun onEvent(it: EventMap.BaseEvent) {
        if (it is EventMap.UpLoadHeadIconFileEvent) {
            iconKey = it.path
            LogUtils.e("头像上传地址-" + it.path)

        }
    }

    private fun showBottomListSheet() {

        // Choosing an item overwrites sex, which initData and the save button also use.
        QMUIBottomSheet.BottomListSheetBuilder(this)
                .addItem("男")
                .addItem("女")
                .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                    when (tag) {
                        "男" -> sex = "MALE"
                        "女" -> sex = "FEMALE"
                        else -> {
                        }
                    }
                    // Redrawn from sex after any tap, so an unmatched tag still shows the previous
                    // choice.
                    tv_sex.setText(if (sex == "MALE") "男" else "女")

                    dialog!!.dismiss()

                }
                .build().show()


    }

    /**
     * Returns true for the base activity, which is also where onEvent, the path the upload key
     * takes, is declared.
     */
    override fun isHasBus(): Boolean {
        return true
    }


    /**
     * The UserInfoContract.IView callbacks with empty bodies, here and below, do nothing on this
     * screen.
     */
    override fun setPutBlacklistResult() {

    }

    override fun setFollowResult() {

    }

    override fun insertUserPicResult() {

    }

    override fun setUserPersonalInfo(data: UserPersonalInfo) {

    }

    override fun setUserPersonalInfoNew(data: OtherUserInfoBean) {

    }

    override fun removeUserPicResult() {

    }

    /**
     * Errors from the presenter appear as an error toast.
     */
    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
    }

    /**
     * Loading is not shown on this screen, so a slow save gives no visual feedback.
     */
    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun setOpenRoomResult(data: OpenRoomBean) {

    }

    /**
     * These defaults are replaced in initData whenever the screen is opened with an intent.
     */
    private var age = "1";
    private var username = "MALE";
    private var signature = "1";
    private var iconUrl = "1";

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_personal_info
    }

    override fun setFindLiveById(data: RoomListNewBean) {

    }

    override fun setUserGiftList(data: List<ReceivedGiftBean>) {

    }
}
