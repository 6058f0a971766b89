/*
 * Builds one screen in two modes picked from the "type" extra: forward mode shows the quoted post
 * and sends only text, while release mode also manages pictures and a topic. Pictures are uploaded
 * as soon as they are chosen, and onEvent collects each upload's key into fileKeys. send relies on
 * that shared state: it refuses to post until fileKeys has caught up with pictures. Topics come
 * from the presenter into setDynamicTopic, which refills the list the topic adapter reads.
 */
package com.pelvino.zhanghuan.module.dynamic

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bralaro.eight.base.BaseMvpActivity
import com.bralaro.eight.http.HttpClientUtils
import com.hankkin.library.utils.SPUtils
import com.hankkin.library.utils.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.DyamicBean
import com.pelvino.zhanghuan.domin.FollowDynamicBean
import com.pelvino.zhanghuan.domin.TopicBean
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.module.login.DynamicContract
import com.pelvino.zhanghuan.module.login.DynamicPresenter
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.pelvino.zhanghuan.util.KkOssUtil
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_release_dynamic.*

/**
 * Posts a dynamic (type "release": text, up to 9 pictures uploaded through KkOssUtil, one topic) or forwards one
 * (type "forward": dynamicId, with the original's sender and text shown).
 */
class ReleaseDynamicActivity : BaseMvpActivity<DynamicContract.IPresenter>(), DynamicContract.IView {
    // Local paths in selection order; its size sets how many more images the picker may return.
    private val pictures = ArrayList<String>()
    // Filled only by onEvent, in the order upload events arrive, not in picture order.
    private val fileKeys = ArrayList<String>()
    private val topics = ArrayList<TopicBean>()
    // Empty means no topic, and the empty value is still sent to releaseDynamic.
    private var topicName = ""
    private var forward = false

    override fun registerPresenter(): Class<DynamicPresenter> = DynamicPresenter::class.java

    override fun getLayoutId(): Int = R.layout.activity_release_dynamic

    override fun isHasBus(): Boolean = true

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        // A missing extra or any value other than "forward" gives release mode.
        forward = intent.getStringExtra("type") == "forward"
        topbar.setTitle(if (forward) "转发动态" else "发布动态")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        topbar.addRightTextButton(if (forward) "转发" else "发布", R.id.pass).setOnClickListener { send() }
        if (forward) {
            ll_forward.visibility = View.VISIBLE
            ll_release.visibility = View.GONE
            tv_sender.text = "@" + intent.getStringExtra("sender")
            tv_send_content.text = intent.getStringExtra("send_content")
            // The early return leaves btn_add_pic and the topic list without listeners or an
            // adapter in forward mode.
            return
        }
        (intent.getSerializableExtra("topicdata") as TopicBean?)?.let { setTopic(it.topicName) }
        img_layout.setSpacing(10)
        btn_add_pic.setOnClickListener {
            // The picker is capped at the remaining room, e.g. 4 chosen allows 5 more.
            if (pictures.size >= 9) ToastUtils.showError(this, "最多选择9张图片")
            else PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).maxSelectNum(9 - pictures.size)
                .selectionMode(PictureConfig.MULTIPLE).forResult(PictureConfig.CHOOSE_REQUEST)
        }
        val topicAdapter = DynamicDetailFragment.TopicAdapter(R.layout.item_topic_small, topics)
        rv_topic_view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_topic_view.adapter = topicAdapter
        // Tapping the current topic clears it, and tapping another replaces it, so at most one is
        // kept.
        topicAdapter.setOnItemClickListener { _, _, position -> setTopic(if (topicName == topics[position].topicName) "" else topics[position].topicName) }
    }

    override fun initData() {
        // Results arrive later through setDynamicTopic.
        if (!forward) presenter.getDynamicTopic(1, 20)
    }

    private fun setTopic(name: String) {
        topicName = name
        // For example, "news" is shown as "#news#".
        tv_topic.text = if (name.isEmpty()) "选择话题" else "#$name#"
    }

    private fun send() {
        val content = et_content.text.toString().trim()
        val api = HttpClientUtils.Builder.getCoomonHttp()
        // Forward mode skips both checks below and may send empty text.
        val request = if (forward) api.forwardDynamic(intent.getStringExtra("dynamicId"), content) else {
            // The return ends send, since showError's result is only handed back.
            if (content.isEmpty() && pictures.isEmpty()) return ToastUtils.showError(this, "请输入动态内容")
            // This compares counts only, e.g. 3 pictures with 2 keys makes the user wait.
            if (fileKeys.size < pictures.size) return ToastUtils.showError(this, "图片上传中，请稍候")
            // Keys are joined with commas, e.g. two keys give "k1,k2".
            api.releaseDynamic(content, fileKeys.joinToString(","), topicName)
        }
        // The request runs on the io scheduler, and its result is handled on the main thread.
        disposables.add(request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            // Only code 200 closes the screen; any other code shows the server's msg.
            if (it.code == 200) {
                ToastUtils.showToast(this, if (forward) "转发成功" else "发布成功")
                finish()
            } else ToastUtils.showError(this, it.msg)
        }, { ToastUtils.showError(this, it.message) }))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            // take keeps the total at 9 even if the picker returns more, and each kept path starts
            // its upload at once.
            for (media in PictureSelector.obtainMultipleResult(data).take(9 - pictures.size)) {
                pictures.add(media.path)
                KkOssUtil(this).upLoadFile(media.path, 0)
            }
            img_layout.setData(pictures, 1f)
            img_layout.loadImages { imageView, url -> ImageLoaderManager.loadRoundImage(this, url, imageView, 3) }
        }
    }

    override fun onEvent(it: EventMap.BaseEvent) {
        // Each UpLoadFileEvent adds one key without being tied to a specific picture; other events
        // are ignored.
        if (it is EventMap.UpLoadFileEvent) fileKeys.add(it.path)
    }

    override fun setDynamicTopic(data: List<TopicBean>) {
        // The list is replaced, not appended to.
        topics.clear()
        topics.addAll(data)
        rv_topic_view.adapter?.notifyDataSetChanged()
    }

    // This screen uses only the topic callback, so the other view methods do nothing.
    override fun showLoading() {}
    override fun hideLoading() {}
    override fun showErrorMsg(msg: String) = ToastUtils.showError(this, msg)
    override fun setDynamicNewestList(data: List<DyamicBean>) {}
    override fun setDynamicSelectedList(data: List<DyamicBean>) {}
    override fun setDynamicFollowList(data: FollowDynamicBean) {}
    override fun setMyDynamicVoPages(data: List<DyamicBean>) {}
    override fun setPraiseResult() {}
    override fun setCommentByDynamicResult() {}
    override fun setFollowResult() {}
}
