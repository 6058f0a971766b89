/*
 * Shows a grid of cards that slides up into view when the start button is pressed, then swaps each
 * card's hidden image for its shown image with a flip a second later. mDataList holds one state
 * string per card, and CardAdapter turns that state into views. The click handler rewrites every
 * entry to "true" and rebinds the adapter, which is what starts the flips in convert. Both
 * lateinit fields are set in initData, so it must have run before the button is clicked.
 * translateTopRightAnim separately moves and shrinks a given view toward a target point.
 */
package com.pelvino.zhanghuan.module.chat

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.PointF
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.view.BezierEvaluator
import com.pelvino.zhanghuan.view.SpaceItemDecoration
import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import kotlinx.android.synthetic.main.activity_card_animation.*

class CardAnimationActivity : BaseActivity() {
    // Each entry starts as "false"; convert animates only entries equal to "true".
    private lateinit var mDataList: ArrayList<String>
    private lateinit var mCardAdapter: CardAdapter

    override fun getLayoutId() = R.layout.activity_card_animation


    override fun initViews(savedInstanceState: Bundle?) {
        btn_start.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                rv_lucky_gift_view.visibility = View.VISIBLE
                // The grid rises from one full height below its place to its place over 800 ms, as
                // built by moveToViewLocation.
                rv_lucky_gift_view.animation = moveToViewLocation()
                // The flip is posted 1000 ms later, after the 800 ms slide has ended.
                Handler().postDelayed(
                        {
                            for (i in 0 until mDataList.size) {
                                mDataList[i] = "true"
                            }
                            mCardAdapter.notifyDataSetChanged()
                        },
                        1000
                )
            }
        })
    }

    override fun initData() {
        mDataList = ArrayList()

        // Three cards in a four-column grid, so the last column stays empty.
        for (i in 1..3) {
            mDataList.add("false")
        }

        mCardAdapter = CardAdapter(R.layout.item_card, mDataList)

        rv_lucky_gift_view.layoutManager = GridLayoutManager(activity, 4)
        rv_lucky_gift_view.adapter = mCardAdapter
        rv_lucky_gift_view.addItemDecoration(SpaceItemDecoration(15, 0))
    }

    class CardAdapter(layoutResId: Int, data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder, item: String) {
            val imgCardHidden = helper.getView<ImageView>(R.id.img_0)
            val imgCardShow = helper.getView<ImageView>(R.id.img_1)

            //隐藏卡片切换成显示卡片
            if ("true" == item) {
                imgCardShow.visibility = View.VISIBLE
                val rotateIn = AnimatorInflater.loadAnimator(mContext, R.anim.rotate_in_anim) as AnimatorSet
                val rotateOut = AnimatorInflater.loadAnimator(mContext, R.anim.rotate_out_anim) as AnimatorSet
                val distance = 16000
                // The camera distance is scaled by screen density so the perspective looks alike
                // across screens, e.g. density 3 gives 48000.
                val scale = QMUIDisplayHelper.getDisplayMetrics(mContext).density * distance
                imgCardHidden.cameraDistance = scale
                imgCardShow.cameraDistance = scale
                rotateOut.setTarget(imgCardHidden)
                rotateIn.setTarget(imgCardShow)
                rotateOut.start()
                rotateIn.start()
                // The listener is added after start but still fires, because the end is reported
                // on a later frame.
                rotateOut.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        // The hidden image is removed, and its alpha and rotationY are set back to
                        // 1 and 0 so it is upright if shown again.
                        imgCardHidden.visibility = View.GONE
                        imgCardHidden.alpha = 1f
                        imgCardHidden.rotationY = 0f
                    }
                })
            }
        }

    }

    fun moveToViewLocation(): TranslateAnimation {
        // Deltas are fractions of the view's own size: X stays at 0 while Y goes from 1.0 to 0.
        val showAction = TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f
        )
        showAction.duration = 800
        return showAction
    }

    //位移缩放代码实现
    fun translateTopRightAnim(innerCardView: View, x: Float, y: Float) {
        // 绑定位移动画
        val translateXY = ValueAnimator.ofObject(BezierEvaluator(), PointF(innerCardView.x, innerCardView.y), PointF(x, y))
        translateXY.addUpdateListener { animation ->
            val pointF = animation.animatedValue as PointF
            innerCardView.x = pointF.x
            innerCardView.y = pointF.y
        }

        // 绑定缩放动画
        val scaleX = ObjectAnimator.ofFloat(innerCardView, "scaleX", 1.00f, 0.76f)
        val scaleY = ObjectAnimator.ofFloat(innerCardView, "scaleY", 1.00f, 0.76f)

        scaleX.interpolator = LinearInterpolator()
        scaleY.interpolator = LinearInterpolator()

        //启动动画
        val animatorSet = AnimatorSet()
        // All three animators start together, and the set's 1000 ms duration replaces each child's
        // own duration.
        animatorSet.play(translateXY).with(scaleX).with(scaleY)
        animatorSet.duration = 1000
        animatorSet.start()
    }
}
