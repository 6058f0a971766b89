/*
 * Runs the real-name verification screen: the user picks photos of the ID card front, the back and
 * a shot of the user holding the card. Each photo is previewed and handed to the uploader, and the
 * user then submits the typed ID number and name with the three ids that come back through upload
 * events. A tap on an upload area records its slot in selType, and the picker result is routed by
 * that value. The uploader's later UpLoadFileEvent is routed by the type string passed with the
 * upload. On open, unless the "type" extra is "modify" or missing, the presenter is asked for the
 * current status and setUserCertInfo chooses the panel to show.
 */
package com.pelvino.zhanghuan.module.setting

import android.app.Activity
import android.content.Intent
import android.view.View

import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.AuthenticationBean
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.module.login.AuthenticationContract
import com.pelvino.zhanghuan.module.login.AuthenticationPresenter
import com.pelvino.zhanghuan.module.personal.RealNameAuthenActivity
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.pelvino.zhanghuan.util.KkOssUtil
import com.hankkin.library.utils.SPUtils
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import kotlinx.android.synthetic.main.activity_authentication.*

class AuthenticationActivity: BaseMvpActivity<AuthenticationContract.IPresenter>(), AuthenticationContract.IView{
    override fun registerPresenter(): Class<AuthenticationPresenter> = AuthenticationPresenter::class.java

    // Returns true, which goes with the onEvent override below; that override is how the uploaded
    // file ids reach this screen.
    override fun isHasBus(): Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.activity_authentication
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        topbar.setTitle("实名认证")
        topbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        // Each area sets selType before opening the picker, and onActivityResult reads it to know
        // which preview and which slot the chosen image belongs to.
        ll_upload_front.setOnClickListener {
            selType = "1"
            selPic()
        }
        ll_upload_contrary.setOnClickListener {
            selType = "2"
            selPic()
        }
        ll_upload_width.setOnClickListener {
            selType = "3"
            selPic()
        }
        btn_submit.setOnClickListener {
            // Arguments go in this order: ID number, back id, front id, held-card id, name, user
            // id. Any slot whose upload event has not yet arrived is sent as its initial empty
            // string, and the two text fields are passed without any check.
            presenter.insertUserCert(
                edt_sfz.text.toString(),
                card_contrary_id,
                card_front_id,
                card_width_id,
                edt_name.text.toString(),
                SPUtils.getString("user_id"))
        }

        btn_retry.setOnClickListener {
            // Brings the form back in place of the failure panel; earlier previews and ids are
            // left as they were, so a retry can reuse them.
            ll_conent.visibility = View.VISIBLE
            ll_certification_fail.visibility = View.GONE
        }
    }

    private lateinit var mKkOssUtil: KkOssUtil

    override fun initData() {
        // Built here, before any pick can happen, because onActivityResult reads this lateinit and
        // would throw if it were still unset.
        mKkOssUtil = KkOssUtil(this)
        // A missing extra skips the status lookup just as "modify" does, so panel visibility is
        // left untouched.
        intent.getStringExtra("type")?.let {
            if (it != "modify") presenter.getUserCertInfo(SPUtils.getString("user_id"))
        }
    }

    // Holds "1" for the front, "2" for the back or "3" for the held-card shot, taken from the last
    // tapped area. It is empty until a tap, and a result that arrives while it is empty matches no
    // branch.
    private var selType = ""

    private var card_front_id = ""//身份证正面照
    private var card_contrary_id = ""//身份证反面照
    private var card_width_id = ""//持证宽照
    // Overwritten by each pick; the value that counts is the copy passed to upLoadFile with that
    // pick.
    private var card_type = ""

    private fun selPic(){
        // Allows up to 9 images, but onActivityResult uses only the first one chosen.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(9)// 最大图片选择数量
            .minSelectNum(0)// 最小选择数量
            .imageSpanCount(4)// 每行显示个数
            .selectionMode(PictureConfig.MULTIPLE)// 多选
            .previewImage(true)// 是否可预览图片
            .previewVideo(false)// 是否可预览视频
            .enablePreviewAudio(false) // 是否可播放音频
            .isCamera(true)// 是否显示拍照按钮
            .imageFormat(".png")// 拍照保存图片格式后缀
            .isZoomAnim(true)// 图片列表点击 缩放效果
            .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
            .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
            .enableCrop(false)// 是否裁剪
            .compress(true)// 是否压缩
            .hideBottomControls(false)// 是否显示uCrop工具栏
            .isGif(false)// 是否显示gif图片
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .synOrAsy(true)//同步true或异步false 压缩
            .videoMaxSecond(15)
            .videoMinSecond(10)
            .isDragFrame(false)
            .selectionMedia(null)
            .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code must match the one passed to forResult in selPic.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            // 图片、视频、音频选择结果回调，取第一张的path
            val selectList = PictureSelector.obtainMultipleResult(data)
            // An empty selection does nothing, so the slot keeps its previous preview and id.
            if (selectList.size > 0){
                // The compressed file, when the picker made one, not the original.
                val path = selectList[0].let { if (it.isCompressed) it.compressPath else it.path }
                if (selType == "1"){
                    ImageLoaderManager.loadImage(this,path, card_front)
                    card_type = "front"
                    // The upload carries card_type back in its event, so onEvent fills the slot
                    // this pick was for, even when a later pick starts before it reports back.
                    mKkOssUtil.upLoadFile(path,card_type)
                }else if (selType == "2"){
                    ImageLoaderManager.loadImage(this,path, card_contrary)
                    card_type = "contrary"
                    mKkOssUtil.upLoadFile(path,card_type)
                }else if (selType == "3"){
                    ImageLoaderManager.loadImage(this,path, card_width)
                    card_type = "width"
                    mKkOssUtil.upLoadFile(path,card_type)
                }
            }
        }
    }

    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this,msg)
    }

    override fun insertUserCertResult() {
        ToastUtils.showToast(this,"实名认证提交成功！")
        startActivity(Intent(this, RealNameAuthenActivity::class.java))
        finish()
    }

    // ll_conent is hidden first, then one panel is shown for a known code; any other code leaves
    // the form hidden and the other panels unchanged. For example, "1001" shows the failure panel
    // with the remark as the reason.
    override fun setUserCertInfo(data: AuthenticationBean) {
        ll_conent.visibility = View.GONE
        if (data.msgCode == "1000"){
            //未申请认证 (显示申请页面)
            ll_conent.visibility = View.VISIBLE
        }else if (data.msgCode == "1002"){
            //认证中
            ll_certification_ing.visibility = View.VISIBLE
        }else if (data.msgCode == "1003"){
            //通过
            ll_certification_success.visibility = View.VISIBLE
        }else if (data.msgCode == "1001"){
            //不通过
            ll_certification_fail.visibility = View.VISIBLE
            tv_failure_msg.text = data.remark
        }
    }

    // Only UpLoadFileEvent is handled; the stored id is the event's path, which is later sent by
    // insertUserCert.
    override fun onEvent(event: EventMap.BaseEvent) {
        when(event){
            is EventMap.UpLoadFileEvent -> {
                // Events of uploads that no pick here started match no branch and are discarded.
                when(event.type){
                    "front" ->{
                        card_front_id = event.path
                    }
                    "contrary" ->{
                        card_contrary_id = event.path
                    }
                    "width" ->{
                        card_width_id = event.path
                    }
                }
            }
        }
    }

}
