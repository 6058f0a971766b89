/*
 * Shows a bottom gift sheet and sends one diamond gift to the user named by the fragment's tag.
 * The gift list lives in a child GiftItemFragment, and a pick reaches this fragment only as a
 * SelectGiftEvent on the bus. The send button hands the last pick to the presenter. The diamond
 * balance is loaded when the sheet opens and again after each successful send.
 */
package com.pelvino.zhanghuan.module.box

import android.os.Bundle
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.dialog.GiftItemFragment
import com.pelvino.zhanghuan.domin.BreakEggBean
import com.pelvino.zhanghuan.domin.DiamondGIftBean
import com.pelvino.zhanghuan.domin.KnapsackGiftBean
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.module.login.GiftContract
import com.pelvino.zhanghuan.module.login.GiftPresenter
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseDialogMvpFragment
import kotlinx.android.synthetic.main.fragment_send_gift.*

/** Gift sheet of a one-to-one chat: one diamond gift to the user whose id is the tag. */
class SendGiftFragment : BaseDialogMvpFragment<GiftContract.IPresenter>(), GiftContract.IView {
    // Stays null until a SelectGiftEvent arrives, and each later event replaces it.
    private var gift: EventMap.SelectGiftEvent? = null

    override fun getLayoutId(): Int = R.layout.fragment_send_gift

    override fun registerPresenter(): Class<GiftPresenter> = GiftPresenter::class.java

    // Needed so that onEvent receives the SelectGiftEvent posted by the child gift list.
    override fun isHasBus() = true

    override fun initView() {
        setShowBottom(true)
        childFragmentManager.beginTransaction()
            .replace(R.id.fl_gift_list, GiftItemFragment().apply { arguments = Bundle().apply { putString("giftType", "送礼物") } })
            .commit()
        btn_send.setOnClickListener {
            // The local copy lets the compiler treat the mutable field as non-null in the else
            // branch.
            val g = gift
            if (g == null) activity?.let { ToastUtils.showToast(it, "请选择礼物") }
            else presenter.sendGift(g.giftId, "1", "DIAMONDGIFT", "", tag.toString(), "")
        }
    }

    // The balance is shown when setUserDiamonds is called back.
    override fun initData() = presenter.findUserDiamonds()

    override fun onEvent(event: EventMap.BaseEvent) {
        if (event is EventMap.SelectGiftEvent) gift = event
    }

    override fun setUserDiamonds(data: String) {
        tv_diamond_number.text = data
    }

    override fun sendGiftResult() {
        activity?.let { ToastUtils.showToast(it, "赠送成功") }
        // The balance is reloaded because the gift just sent changed it.
        presenter.findUserDiamonds()
    }

    override fun showErrorMsg(msg: String) {
        activity?.let { ToastUtils.showError(it, msg) }
    }

    override fun setBackPackDiamond(data: String) {}
    override fun setBackPackGold(data: String) {}
    override fun setLuckyGiftResult(data: MutableList<BreakEggBean>) {}
    override fun setGiftList(data: MutableList<DiamondGIftBean>) {}
    override fun setKnapsackGiftList(data: MutableList<KnapsackGiftBean>) {}
    override fun showLoading() {}
    override fun hideLoading() {}

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the instance makes the next getInstance build a fresh fragment instead of
        // reusing this destroyed one.
        instance = null
    }

    companion object {
        @Volatile
        private var instance: SendGiftFragment? = null

        /**
         * Double-checked locking: the volatile field is read without a lock first, then read again
         * inside the lock before the one instance is created.
         */
        fun getInstance() = instance ?: synchronized(SendGiftFragment::class.java) {
            instance ?: SendGiftFragment().also { instance = it }
        }
    }
}
