package com.pelvino.zhanghuan.module.personal

import android.view.View
import android.widget.EditText
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hankkin.library.utils.SPUtils
import com.bralaro.eight.http.HttpClientUtils
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.module.box.SelBankCardFragment
import com.pelvino.zhanghuan.waitUntil
import org.junit.Assert.assertEquals
import com.pelvino.zhanghuan.TestBackend
import com.pelvino.zhanghuan.lastToast
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

private var mobiles = 13700000000L + (System.nanoTime() % 1000) * 1000

/** A new account, signed in as the app does after login (token header and "user_id"). */
fun newUser(): String {
    val id = TestBackend.get().createAccount((mobiles++).toString(), "secret1")
    TestBackend.signIn(id)
    SPUtils.put("user_id", id)
    return id
}

/** The signed-in user's ID-photo certification, submitted (insertUserCert4Audits) and waiting for the staff's review. */
fun submitCertification() {
    val certification = JSONObject().put("realName", "张三").put("idCard", "110101199001011234")
        .put("idCardFront", "f").put("idCardContrary", "c").put("idCardWith", "w").toString()
    HttpClientUtils.Builder.getCoomonHttp().insertUserCert4Audits(RequestBody.create(MediaType.parse("application/json"), certification)).blockingFirst()
}

/** The row view at [position] of a list, laid out as on a screen. */
fun RecyclerView.row(position: Int): View {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

private fun View.withText(text: String): View? = when {
    this is TextView && this.text.toString() == text -> this
    this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
    else -> null
}

/** Taps the item labelled [text] of the dialog (bottom sheet) shown last. */
fun clickInLatestDialog(text: String) {
    val root = ShadowDialog.getLatestDialog().window!!.decorView
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
    root.layout(0, 0, 1080, root.measuredHeight)
    var view: View? = root.withText(text)
    while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
    view!!.performClick()
}

/** Adds a withdrawal channel from the channel list [settings] through its add sheet (a bank card with the second bank of the list, or Alipay); [answer]: the toast. */
fun addChannel(settings: WithdrawalSettingActivity, account: String, bank: Boolean, answer: String = "保存成功") {
    settings.findViewById<View>(R.id.btn_add).performClick()
    clickInLatestDialog(if (bank) "银行卡" else "支付宝")
    val add = opened(settings, AddWithdrawalChannelActivity::class.java)
    if (bank) {
        add.findViewById<View>(R.id.rl_select_bank).performClick()
        waitUntil("the bank sheet") { add.supportFragmentManager.fragments.any { it is SelBankCardFragment } }
        val sheet = add.supportFragmentManager.fragments.filterIsInstance<SelBankCardFragment>().single()
        val banks = sheet.requireView().findViewById<RecyclerView>(R.id.rv_skill_list)
        waitUntil("the banks") { banks.adapter!!.itemCount == 3 }
        banks.row(1).performClick()
        waitUntil("the chosen bank") { add.findViewById<TextView>(R.id.tv_bank_name).text == "中国建设银行" }
    }
    add.findViewById<EditText>(R.id.edt_name).setText("张三")
    add.findViewById<EditText>(R.id.edt_sfz_num).setText("110101199001011234")
    add.findViewById<EditText>(if (bank) R.id.edt_bank_num else R.id.edt_zfb_num).setText(account)
    ShadowToast.reset()
    add.findViewById<View>(R.id.btn_submit).performClick()
    waitUntil("the answer") { lastToast() != null }
    assertEquals(answer, lastToast())
}
