/*
 * Screen for editing one qualification taken from the intent extra "data": its gift, gift count,
 * text intro and voice intro. initData fills the views and the fields giftId, audioId, audioUrl
 * and voiceTime from that bean. Choices made in the gift and recording dialogs return as bus
 * events, and onEvent writes them into the same fields. The submit button sends these fields
 * through the MySkill presenter, and a successful save closes the screen. One MediaPlayer, created
 * in initData and released in onDestroy, plays the voice clip.
 */
package com.pelvino.zhanghuan.module.personal

import android.media.MediaPlayer
import android.text.TextUtils
import android.view.View
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.DiamondGIftBean
import com.pelvino.zhanghuan.domin.QualificationListBean
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.module.box.SelectGiftFragment
import com.pelvino.zhanghuan.module.box.SoundRecordingBoxFragment
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.pelvino.zhanghuan.util.KkOssUtil
import com.pelvino.zhanghuan.util.LoadingUtils
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import kotlinx.android.synthetic.main.activity_skill_setting.*
import java.io.IOException

/***
 *   资质设置界面
 */
class SkillSettingActivity : BaseMvpActivity<MySkillContract.IPresenter>(),
    MySkillContract.IView {


    /**
     * Assigned in initData from the intent. Submit reads its qualiId, so it must be set before any
     * click.
     */
    private lateinit var mQualificationListBean: QualificationListBean

    /**
     * Exists only between initData and onDestroy. play and stopPlay rely on that window.
     */
    private lateinit var mediaPlayer: MediaPlayer
    /**
     * These start empty and are overwritten in initData from the bean, then by dialog events. They
     * hold the values the submit button sends, except audioUrl, which only play reads.
     */
    private var giftId = ""
    private var audioId = ""
    private var audioUrl = ""
    private var voiceTime = ""

    override fun isHasBus(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_skill_setting
    }


    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)


        topbar.setTitle("资质设置")
        topbar.addLeftBackImageButton()
            .setOnClickListener {
                finish()
            }

    }

    override fun initData() {


        mediaPlayer = MediaPlayer()
        // The target type is non-null, so the cast throws if the extra is missing or of another
        // class.
        mQualificationListBean =
            intent.getSerializableExtra("data") as QualificationListBean
        ImageLoaderManager.loadImage(this, mQualificationListBean.qualificationIcon, img_user_pic)
        giftId = mQualificationListBean.giftId
        audioId = mQualificationListBean.voiceIntro
        audioUrl = mQualificationListBean.voiceIntroUrl
        // Kept as text for submit. The label appends two single quotes, so a time of 15 shows as
        // 15''.
        voiceTime = mQualificationListBean.voiceTime.toString()
        tv_name.text = mQualificationListBean.qualificationName
        edt_msg.setText(mQualificationListBean.qualiIntro)
        tv_gift_name.text = mQualificationListBean.giftName
        tv_height.text = mQualificationListBean.giftNum.toString()
        tv_audio_introduction.text = "${mQualificationListBean.voiceTime}''"

        rl_gift.setOnClickListener {
            SelectGiftFragment.getInstance()
                .show(supportFragmentManager, "")
        }
        // Offers the counts 1 to 99. The entry equal to the label's current text is pre-checked,
        // so a value outside that range leaves nothing checked.
        rl_gift_num.setOnClickListener {
            val counts = mutableListOf<String>()
            for (index in 1..99) {
                counts.add("${index}")
            }
            val builder =
                QMUIBottomSheet.BottomListSheetBuilder(this)
            builder.setGravityCenter(false)
            builder.setTitle("请选择数量")
            builder.setNeedRightMark(true)
            builder.setAllowDrag(true)
            builder.setOnSheetItemClickListener(
                object : QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
                    override fun onClick(dialog: QMUIBottomSheet?, itemView: View?, position: Int, tag: String?) {
                        // The chosen item's tag becomes the label text, and that text is the count
                        // sent on submit.
                        tv_height.text = tag
                        dialog!!.dismiss()
                    }
                }
            )
            for (index in counts.indices) {
                if (counts[index] == tv_height.text.toString()) {
                    builder.setCheckedIndex(index)
                }
                builder.addItem(counts[index])
            }
            builder
                .build().show()
        }

        rl_voice_introduction.setOnClickListener {
            SoundRecordingBoxFragment.getInstance()
                .show(supportFragmentManager, "")
        }

        btn_submit.setOnClickListener {
            // The gift count is read back from the label text and the intro is trimmed. voiceTime
            // and audioId are whatever the bean or the latest events left in place.
            presenter.saveUserQuali(
                giftId,
                tv_height.text.toString(),
                mQualificationListBean.qualiId,
                edt_msg.text.toString().trim(),
                "", voiceTime, audioId
            )
        }

        tv_audio_introduction.setOnClickListener {
            play()
        }

    }

    override fun registerPresenter(): Class<out MySkillContract.IPresenter>? {
        return MySkillPresenter::class.java
    }

    /**
     * Empty here because this screen never asks for the list.
     */
    override fun setFindQualificationListByUserId(data: List<QualificationListBean>) {
    }

    /**
     * Called by the presenter after a successful save. It shows a toast and then closes the
     * screen.
     */
    override fun setSaveUserQuali() {
        ToastUtils.showToast(this, "保存成功")
        finish()
    }

    override fun showLoading() {
        LoadingUtils
            .showLoading(this)
    }

    override fun hideLoading() {
        LoadingUtils
            .hideLoading()
    }

    override fun showErrorMsg(msg: String) {
        ToastUtils
            .showError(this, msg)
    }

    /**
     * voiceTime, the clip played and its label are updated when recording finishes, before the upload
     * completes. audioId changes only when UpLoadFileEvent arrives.
     */
    override fun onEvent(it: EventMap.BaseEvent) {
        if (it is EventMap.SelGift) {
            tv_gift_name.text = it.data.giftName
            giftId = it.data.giftId
        }
        if (it is EventMap.uploadAudio) {
            // Stays shown until UpLoadFileEvent arrives, which is the only path here that hides
            // it.
            showLoading()
            voiceTime = it.time
            audioUrl = it.data
            tv_audio_introduction.text = "${it.time}''"
            KkOssUtil(this).upLoadFile(it.data, 0)
        }
        if (it is EventMap.UpLoadFileEvent) {
            hideLoading()
            audioId = it.path
        }
    }

    override fun setGiftList(data: List<DiamondGIftBean>) {

    }

    override fun setOpenUserQuali() {
    }


    /**
     * A tap during playback only stops it. Otherwise the clip at audioUrl is prepared in the
     * background and started when ready. Nothing plays when audioUrl is empty.
     */
    fun play() {
        if (TextUtils.isEmpty(audioUrl)) {
            return
        }
        if (mediaPlayer.isPlaying) {
            stopPlay()
            return
        }

        // 设置音频数据源
        try {
            // Back to idle first: a clip that failed to load leaves the player where setDataSource
            // is refused.
            mediaPlayer.reset()
            mediaPlayer.setDataSource(
                audioUrl
            )
            // Set before prepareAsync so the listener is in place when preparation finishes.
            // Playback starts only then.
            mediaPlayer.setOnPreparedListener { it.start() } // 开始播放
            mediaPlayer.prepareAsync() // 准备播放
            // Resetting on completion makes isPlaying false, so the next tap reloads the clip
            // instead of stopping it.
            mediaPlayer.setOnCompletionListener { mp ->
                //播放完成
                mp.reset()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }


    /**
     * Called from play when a clip is already playing. After the reset, the next play call sets
     * the source again from scratch.
     */
    fun stopPlay() {
        if (mediaPlayer != null) {
            mediaPlayer.stop() // 停止播放
            // 回到空闲状态，以便下次播放可重新设置数据源
            mediaPlayer.reset()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the base teardown. The player cannot be used after release, so play must not
        // be called after this.
        mediaPlayer.release()
    }

}
