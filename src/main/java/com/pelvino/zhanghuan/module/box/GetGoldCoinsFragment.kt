/*
 * Dialog that shows a login gold-coin award and claims it: initData splits the tag into the amount
 * and the tip text, and the claim button posts the amount. On a 200 reply the claim button is
 * swapped for a message and a confirm button that closes the dialog.
 */
package com.pelvino.zhanghuan.module.box

import android.view.View
import android.widget.TextView
import com.pelvino.zhanghuan.R
import com.hankkin.library.domin.BaseResponseMelon
import com.hankkin.library.utils.LogUtils
import com.bralaro.eight.base.BaseDialogFragment
import com.bralaro.eight.http.HttpClientUtils
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GetGoldCoinsFragment : BaseDialogFragment() {

    /**
     * Award amount as text, taken from the first tag part and sent unchanged in the claim request.
     */
    var awardNum = ""

    companion object {
        /**
         * 双重检查加锁的单例
         */
        @Volatile
        private var instance: GetGoldCoinsFragment? = null

        fun getInstance() = instance ?: synchronized(GetGoldCoinsFragment::class.java) {
            instance ?: GetGoldCoinsFragment().apply { instance = this }
        }
    }

    override fun initData() {
        // The tag must hold at least three parts joined by "&&": for "50&&a&&tip" the tip shows
        // "tip", awardNum becomes "50" and the amount label reads "50金币".
        requireView().findViewById<TextView>(R.id.tv_tip).text = tag?.split("&&")?.get(2)
        awardNum = tag?.split("&&")?.get(0).toString()
        requireView().findViewById<TextView>(R.id.tv_jb_num).text = "$awardNum" + "金币"
        //设置点击外部不可关闭
        isOutCancel = false
    }

    override fun initViews() {
        requireView().findViewById<QMUIRoundButton>(R.id.btn_lingqu).setOnClickListener {
            // The request runs on the io scheduler and its reply is handled on the main thread,
            // because the success branch changes views.
            HttpClientUtils.Builder.getCoomonHttp().addTodayLoginAward(awardNum).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response: BaseResponseMelon<Any> ->
                        if (response.code != 200) {
                            // A non-200 code only logs the message, and the claim button stays
                            // visible.
                            LogUtils.e(response.msg)
                        } else {
                            requireView().findViewById<TextView>(R.id.tv_msg).visibility = (View.VISIBLE)
                            requireView().findViewById<QMUIRoundButton>(R.id.btn_queding).visibility = (View.VISIBLE)
                            requireView().findViewById<QMUIRoundButton>(R.id.btn_lingqu).visibility = (View.GONE)
                        }
                    }, {
                        // 请求失败时不做处理
                    })
        }
        requireView().findViewById<QMUIRoundButton>(R.id.btn_queding).setOnClickListener {
            dismiss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_get_gold_coins
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the singleton so the next getInstance call builds a new dialog.
        instance = null
    }

}
