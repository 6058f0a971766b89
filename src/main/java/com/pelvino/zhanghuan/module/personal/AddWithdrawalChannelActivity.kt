/*
 * Lets the user enter a bank-card or Alipay withdrawal channel and submit it through the
 * presenter's saveUserWithdrawWay. initData reads the "type" extra to pick which input block is
 * shown, and the "isAdd" extra to pick the title. A bank can be chosen two ways: from a bottom
 * sheet built in setFindBankList, or from SelBankCardFragment through a SelBank bus event in
 * onEvent. Both write the same label and the same bankId field, so the later choice wins. After a
 * successful save the screen shows a toast, posts RefushTiXian on the bus and closes.
 */
package com.pelvino.zhanghuan.module.personal

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.BankListBean
import com.pelvino.zhanghuan.domin.WithDrawalChannelListBean
import com.pelvino.zhanghuan.domin.WithdrawInfoBean
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.module.box.SelBankCardFragment
import com.pelvino.zhanghuan.util.LoadingUtils
import com.hankkin.library.utils.RxBusTools
import com.hankkin.library.utils.SPUtils
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBar
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton

class AddWithdrawalChannelActivity : BaseMvpActivity<AddWithDrawalChannelContract.IPresenter>(), AddWithDrawalChannelContract.IView {


    /**
     * Adds one sheet row per bank, using its codeName. On a tap, the row's tag is shown and
     * compared with every codeName. If two banks share a name, the last match's codeId wins. If
     * nothing matches, bankId keeps its earlier value.
     */
    override fun setFindBankList(data: MutableList<BankListBean>) {
        val builder = QMUIBottomSheet.BottomListSheetBuilder(this)
         for (bank in data) {
            builder.addItem(bank.codeName)
        }
        builder.setOnSheetItemClickListener { dialog, itemView, position, tag ->
            this.findViewById<TextView>(R.id.tv_bank_name).text = tag
             data.forEach {
                if (it.codeName == tag) {
                    bankId = it.codeId
                }
            }
            dialog.dismiss()
        }.build().show()

    }

    /**
     * These three contract callbacks have empty bodies, so any result delivered to them leaves the
     * screen unchanged.
     */
    override fun setFindUserWithdrawWayByUserId(data: MutableList<WithDrawalChannelListBean>) {
      }

    override fun setApplyWithdraw() {
    }

    override fun setWithdrawInfo(data: WithdrawInfoBean) {
    }

    /**
     * The toast and the bus post run before finish, so other screens listening for RefushTiXian
     * can reload their channel list.
     */
    override fun setSaveUserWithdrawWay() {
        ToastUtils.showToast(this, "保存成功")
        RxBusTools.getDefault().post(EventMap.RefushTiXian())
        finish()
    }

    override fun showLoading() {
        LoadingUtils.showLoading(this)
    }

    override fun hideLoading() {
        LoadingUtils.hideLoading()
    }

    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_add_withdrawal_channel
    }

    override fun registerPresenter(): Class<out AddWithDrawalChannelContract.IPresenter> {
        return AddWithDrawalChannelPresenter::class.java
    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        findViewById<QMUITopBar>(R.id.topbar).addLeftBackImageButton().setOnClickListener { finish() }
        // A bank picked in the fragment reaches this screen only if it arrives as an
        // EventMap.SelBank event, which onEvent handles.
        findViewById<RelativeLayout>(R.id.rl_select_bank).setOnClickListener {
            SelBankCardFragment.getInstance().show(supportFragmentManager, "")
        }
        findViewById<QMUIRoundButton>(R.id.btn_submit).setOnClickListener {
            // All four fields are read as raw text with no trimming or empty check, so blank
            // inputs are sent as empty strings.
            val userName = findViewById<EditText>(R.id.edt_name).text.toString()
            val bankNum = findViewById<EditText>(R.id.edt_bank_num).text.toString()
            val zfbNum = findViewById<EditText>(R.id.edt_zfb_num).text.toString()
            val idNum = findViewById<EditText>(R.id.edt_sfz_num).text.toString()
            // Only "card" sends the bank number with "BANK". Every other type sends the Alipay
            // field with "ALIPAY". bankId stays "" unless a bank was chosen.
            if (type == "card") {
                // Arguments go in this order: account, bankId, ID number, name, stored user_id, an
                // empty string, then the channel kind.
                presenter.saveUserWithdrawWay(bankNum,bankId,idNum,userName, SPUtils.getString("user_id"),"","BANK")
            } else {
                presenter.saveUserWithdrawWay(zfbNum,bankId,idNum,userName, SPUtils.getString("user_id"),"","ALIPAY")

            }

        }

    }

    /**
     * type is expected to be "card" or "zfb". It drives which block is visible and which branch
     * the submit button takes.
     */
    var type = ""
    var isAdd = true
    var bankId = ""

    override fun initData() {
        // isAdd falls back to false when the extra is absent, which selects the edit title below.
        type = intent.getStringExtra("type")
        isAdd = intent.getBooleanExtra("isAdd", false)
        // Any type other than "card" or "zfb" hides both input blocks. A submit then still takes
        // the ALIPAY branch.
        findViewById<LinearLayout>(R.id.ll_card).visibility = if (type == "card") View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.ll_zfb).visibility = if (type == "zfb") View.VISIBLE else View.GONE
        if (isAdd) {
            findViewById<QMUITopBar>(R.id.topbar).setTitle("添加提现渠道")
        } else {
            findViewById<QMUITopBar>(R.id.topbar).setTitle("编辑提现渠道")
        }
        // If the "data" extra is missing or of another class, the cast throws, and the empty catch
        // lets the screen carry on.
        try {
            // The passed channel is read but not used to prefill the form
            val data = intent.getSerializableExtra("data") as WithDrawalChannelListBean
        } catch (e: Exception) {

        }
    }

    override fun isHasBus(): Boolean {
        return true
    }

    /**
     * Only SelBank events are handled; every other event type is ignored.
     */
    override fun onEvent(event: EventMap.BaseEvent) {
       if(event is EventMap.SelBank){
            findViewById<TextView>(R.id.tv_bank_name).text = event.data.codeName
           bankId = event.data.codeId
       }
    }


}
