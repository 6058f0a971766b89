/*
 * Shows a gift dialog for sending gifts to people in a room. Its recipients arrive as a JSON
 * string in the fragment tag and are listed in a horizontal strip where they can be selected,
 * above two tabbed GiftItemFragment pages for gifts and the backpack. The chosen gift and count
 * reach this class through bus events and are kept in fields, which the send button reads to build
 * comma-joined seat and user id strings for the presenter. Presenter callbacks re-enable the send
 * button and refresh whichever balance the gift source used. getInstance hands out one shared
 * dialog, and onDestroy clears it.
 */
package com.pelvino.zhanghuan.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.BreakEggBean
import com.pelvino.zhanghuan.domin.DiamondGIftBean
import com.pelvino.zhanghuan.domin.KnapsackGiftBean
import com.pelvino.zhanghuan.domin.Person
import com.pelvino.zhanghuan.domin.SendGiftUserBean
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.module.login.GiftContract
import com.pelvino.zhanghuan.module.login.GiftPresenter
import com.pelvino.zhanghuan.module.personal.RechargeActivity
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.pelvino.zhanghuan.view.SpaceItemDecoration
import com.pelvino.zhanghuan.view.keyboardPop
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hankkin.library.utils.LogUtils
import com.hankkin.library.utils.RxBusTools
import com.hankkin.library.utils.SPUtils
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseDialogMvpFragment
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import kotlinx.android.synthetic.main.fragment_gift.*

/**
 * 礼物弹层
 */
class GiftFragment : BaseDialogMvpFragment<GiftContract.IPresenter>(), GiftContract.IView {

    // One shared dialog is kept here. The volatile field plus the second null check inside the
    // lock on the class object keep two threads from each creating their own.
    companion object {
        @Volatile
        private var instance: GiftFragment? = null

        fun getInstance(): GiftFragment {
            if (instance == null) {
                synchronized(GiftFragment::class.java) {
                    if (instance == null) {
                        instance = GiftFragment()
                    }
                }
            }
            return instance!!
        }
    }
    //礼物ID
    private var giftId = ""
    //礼物数量
    private var giftNum = "1"
    //礼物来源
    private var giftSource = ""
    //活动规则ID，非空时按幸运礼物发送
    private var activityRuleId = ""
    //礼物钻石数
    private var giftDiamondNum = 0

    //当前是否是单送
    private var isOne = false
    // Rebuilt on every tap of the count button and dismissed by its own item click.
    lateinit var mNormalPopup: QMUIPopup
    lateinit var tabTitles: ArrayList<String>
    // Count choices as a number and a label separated by two spaces. An entry without that
    // separator opens the numeric keypad instead.
    lateinit var item: ArrayList<String>
    private lateinit var mMicListAdapter: MicListAdapter
    // Holds the recipients in tag order, with entries lacking a userId left out, so indexes can
    // differ from listPerson. The list is shared with MicListAdapter, so isSelect changes only
    // show after notifyDataSetChanged.
    private lateinit var mDataList: ArrayList<Person>

    /**
     * 用户钻石余额
     */
    private var userDiamonds = "0"

    override fun registerPresenter(): Class<GiftPresenter> {
        return GiftPresenter::class.java
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        mDataList = ArrayList()
        // The tag must hold a SendGiftUserBean as JSON, because it is the only source of
        // recipients and of the single or multi mode.
        val sendGiftUser = Gson().fromJson<SendGiftUserBean>(tag.toString(), object : TypeToken<SendGiftUserBean>() {}.type)
        this.isOne = sendGiftUser.isOne
        sendGiftUser.listPerson.forEach {
            if (!TextUtils.isEmpty(it.userId)) {
                mDataList.add(it)
            }
        }
        // Single mode shows the first recipient's avatar, so it expects mDataList to hold at least
        // one person.
        if (isOne) {
            img_one_user_pic.visibility = View.VISIBLE
            ll_all_mic.visibility = View.GONE
            ImageLoaderManager.loadCircleImage(activity,  mDataList[0].userPicUrl,img_one_user_pic)
        } else {
            img_one_user_pic.visibility = View.GONE
            ll_all_mic.visibility = View.VISIBLE
        }
        mMicListAdapter = MicListAdapter(R.layout.item_send_gift_mic, mDataList)
        rv_mic_list.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        rv_mic_list.adapter = mMicListAdapter
        rv_mic_list.addItemDecoration(SpaceItemDecoration(10, 0))
        // Tapping an avatar selects only that person. The info button is hidden when that person
        // is the current user, whose id comes from SPUtils "user_id".
        mMicListAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            mDataList.forEachIndexed { index, person ->
                person.isSelect = index == position
            }
            mMicListAdapter.notifyDataSetChanged()
            if (!mDataList[position].userId.equals(SPUtils.getString("user_id"))) {
                btn_user_info.visibility = View.VISIBLE
            } else {
                btn_user_info.visibility = View.GONE
            }
        }

        tabTitles = ArrayList()
        tabTitles.add("送礼物")
        tabTitles.add("背包")

        // Each title becomes one GiftItemFragment page, and the title is passed as its giftType.
        val adapter: PagerAdapter = PageAdapter(childFragmentManager, tabTitles)
        vp_gift.adapter = adapter
        tab_gift.setupWithViewPager(vp_gift)
        // Keeping as many offscreen pages as there are tabs keeps both pages alive while
        // switching.
        vp_gift.offscreenPageLimit = tabTitles.size
        vp_gift.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                // Position 1 is "背包" from tabTitles. Index order must match the order of tabTitles.
                if (position == 1) {
                    ll_recharge.visibility = View.GONE
                    ll_jinbi.visibility = View.VISIBLE
                    // The backpack tab shows backpack diamonds and gold and posts
                    // RefreshMyPackEvent for the backpack page to reload.
                    presenter.getBackPackDiamond()
                    presenter.getBackPackGold()
                    RxBusTools.getDefault().post(EventMap.RefreshMyPackEvent())
                } else {
                    ll_recharge.visibility = View.VISIBLE
                    ll_jinbi.visibility = View.GONE
                    // The gift tab shows the account diamond balance again and posts
                    // RefreshGiftListEvent.
                    presenter.findUserDiamonds()
                    RxBusTools.getDefault().post(EventMap.RefreshGiftListEvent())
                }
            }
        })
        // Loads the balance for the first tab, which is shown before any page change is reported.
        presenter.findUserDiamonds()
    }

    override fun initView() {
        setShowBottom(true)
        setOutCancel(true)

        ll_recharge.setOnClickListener {
            startActivity(Intent(activity, RechargeActivity::class.java))
        }
        // The loop keeps the last selected person's id. When everyone is selected that is the last
        // one, but img_all_mic hides this button in that case.
        btn_user_info.setOnClickListener {
            var selectedUserId = ""
            mDataList.forEach {
                if (it.isSelect) {
                    selectedUserId = it.userId
                }
            }
            if (!selectedUserId.equals(SPUtils.getString("user_id"))) {
                // The selected user id is passed as the tag of the shown SmallUserInfoFragment.
                SmallUserInfoFragment.getInstance().show(childFragmentManager, selectedUserId)
            }
        }
        // Selects every recipient. The info button is hidden because no single person is chosen.
        img_all_mic.setOnClickListener {
            mDataList.forEachIndexed { index, person ->
                person.isSelect = true
            }
            mMicListAdapter.notifyDataSetChanged()
            btn_user_info.visibility = View.GONE
        }
        btn_send.setOnClickListener {
            // Send stays disabled until showErrorMsg, sendGiftResult or setLuckyGiftResult turns
            // it back on.
            btn_send.isClickable=false
            var seatPostionStr = StringBuffer()
            var userIdStr = StringBuffer()
            // For this one giftId every listed recipient receives the gift, whatever is selected.
            // For other ids only selected people receive it, e.g. seats 3 and 5 with ids a and b
            // give "3,5," and "a,b,".
            if (giftId.equals("1128488294617739265")){
                mDataList.forEachIndexed { index, person ->
                    seatPostionStr.append(person.seatPostion).append(",")
                    userIdStr.append(person.userId).append(",")
                }
            }else{
                mDataList.forEachIndexed { index, person ->
                    if (person.isSelect) {
                        seatPostionStr.append(person.seatPostion).append(",")
                        userIdStr.append(person.userId).append(",")
                    }
                }
            }
            // With no recipient (e.g. the room's owner not loaded yet) nothing is sent.
            if (userIdStr.isEmpty()) return@setOnClickListener showErrorMsg("请选择送礼对象")
            // A non-empty activityRuleId sends the gift as a lucky gift. The substring calls drop
            // the trailing comma, e.g. "3,5," becomes "3,5". giftNum.toInt() throws if giftNum is
            // not numeric.
            if(!TextUtils.isEmpty(activityRuleId)){
                presenter.luckyGift(activityRuleId,mDataList[0].rooId,userIdStr.toString().substring(0, userIdStr.length - 1),giftNum.toInt(),seatPostionStr.toString().substring(0, seatPostionStr.length - 1))
            }else{
                // Any source other than "DIAMONDGIFT", empty included, is sent as "BACKPACKGIFT".
                // The value is stored back in giftSource, where sendGiftResult reads it.
                if (!giftSource.equals("DIAMONDGIFT")) {
                    this.giftSource = "BACKPACKGIFT"
                }
                // The room id is taken from the first recipient in the list.
                presenter.sendGift(giftId, giftNum, giftSource, seatPostionStr.toString().substring(0, seatPostionStr.length - 1), userIdStr.toString().substring(0, userIdStr.length - 1), mDataList[0].rooId)
            }
        }
        btn_num.setOnClickListener {
            initListPopupIfNeed(it)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun setUserDiamonds(data: String) {
        // The balance is kept in userDiamonds and shown in the same text view that
        // setBackPackDiamond also writes to.
        userDiamonds = data
        tv_diamond_number.text = data
    }

    @SuppressLint("SetTextI18n")
    override fun sendGiftResult() {
        btn_send.isClickable=true
        // Refreshes whichever balance the sent gift was paid from, and for backpack gifts also
        // asks the backpack page to reload.
        if (!giftSource.equals("DIAMONDGIFT")) {
            RxBusTools.getDefault().post(EventMap.RefreshMyPackEvent())
            presenter.getBackPackDiamond()
        } else {
            presenter.findUserDiamonds()
        }
    }

    /**
     * 设置背包钻石
     */
    override fun setBackPackDiamond(data: String) {
        tv_diamond_number.text = data
    }

    /**
     * 设置背包金币
     */
    override fun setBackPackGold(data: String) {
        tv_jinbi_number.text = data
    }

    /**
     * 接收幸运礼物返回数据
     * [giftId] 区分Svga爆炸图
     */
    override fun setLuckyGiftResult(data: MutableList<BreakEggBean>) {
        LogUtils.e("礼物种类数：" + data.size.toString())
        // Posts the results together with an animation address chosen by giftId. Any id not
        // matched gets the last address.
        RxBusTools.getDefault().post(EventMap.LuckyGiftEvent(data,when{
            giftId.equals("1098223178779197439") -> "https://assets.example/1111238269785214976/1209011745798602752_3.svga"
            giftId.equals("1098223178850500607") -> "https://assets.example/1111238269785214976/1209011745798602752_2.svga"
            else -> "https://assets.example/1111238269785214976/1209011745798602752_1.svga"
        }))
        btn_send.isClickable=true
        // Only a source of exactly "BACKPACKGIFT" refreshes the backpack. Every other value, empty
        // included, refreshes the account diamonds, since the lucky path never rewrites
        // giftSource.
        if (giftSource.equals("BACKPACKGIFT")) {
            RxBusTools.getDefault().post(EventMap.RefreshMyPackEvent())
            presenter.getBackPackDiamond()
        } else {
            presenter.findUserDiamonds()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_gift
    }

    override fun isHasBus(): Boolean {
        return true
    }

    // Builds a fresh list and popup on each call and anchors the popup to the tapped view.
    private fun initListPopupIfNeed(mView: View) {
        item = ArrayList()
        item.add("1  一心一意")
        item.add("10  十全十美")
        item.add("66  一切顺利")
        item.add("99  长长久久")
        item.add("188  要抱抱")
        item.add("520  我爱你")
        item.add("1314  一生一世")
        item.add("其他数量")
        val adapter = ArrayAdapter(activity,R.layout.simple_list_item,item)
        mNormalPopup = QMUIPopups.listPopup(context,
                QMUIDisplayHelper.dp2px(context, 100),
                QMUIDisplayHelper.dp2px(context, 200),
                adapter,
                AdapterView.OnItemClickListener { _, _, position, _ ->
                    if (item[position].split("  ").size > 1) {
                        giftNum = item[position].split("  ")[0]
                        btn_num.text = item[position].split("  ")[0] + "个"
                    } else {
                        // 其他数量：弹出数字键盘自行输入
                        keyboardPop(activity as Activity).showAtLocation(ll_gift,Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,0,0)
                    }
                    // The popup closes after either kind of choice.
                    mNormalPopup.dismiss()
                })
                .animStyle(3)
                .preferredDirection(0)
                .shadow(true)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(context, 5))
                .onDismiss(PopupWindow.OnDismissListener {
                })
                .show(mView)
    }

    // A SelectGiftEvent replaces all four gift fields together, so picking a gift with an empty
    // activityRuleId sends it as a normal gift again.
    override fun onEvent(event: EventMap.BaseEvent) {
        if (event is EventMap.SelectGiftEvent) {
            giftId = event.giftId
            giftSource = event.giftSource
            activityRuleId=event.activityRuleId
            giftDiamondNum = event.giftDiamondNum
        }
        // A keypad or page count arrives here and sets both giftNum and the button label.
        if (event is EventMap.SelectNumEvent) {
            giftNum = event.num
            btn_num.text = event.num + "个"
        }
        if (event is EventMap.LuckyGiftOverEvent) {

        }
    }

    // Both list callbacks are empty here, because the gift and backpack lists are shown by the
    // pages.
    override fun setGiftList(data: MutableList<DiamondGIftBean>) {}

    override fun setKnapsackGiftList(data: MutableList<KnapsackGiftBean>) {}

    // Re-enables send so the user can try again, and shows the toast only while the fragment has
    // an activity.
    override fun showErrorMsg(msg: String) {
        btn_send.isClickable=true
        activity?.let { ToastUtils.showError(it, msg) }
    }

    override fun showLoading() {}

    override fun hideLoading() {}

    // One page per title, with a new GiftItemFragment made in each getItem call. The state adapter
    // may destroy these fragments and restore them later.
    class PageAdapter(fm: FragmentManager, val data: List<String>) : FragmentStatePagerAdapter(fm) {
        override fun getItem(p0: Int): Fragment {
            val fragment = GiftItemFragment()
            val bundle = Bundle()
            bundle.putString("giftType", data[p0])
            fragment.arguments = bundle
            return fragment
        }

        override fun getCount(): Int {
            return data.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return data[position]
        }

    }

    // Each avatar shows a tag only for seat 0, the seat number as text, and a check mark that
    // follows isSelect.
    class MicListAdapter(layoutResId: Int, data: MutableList<Person>) : BaseQuickAdapter<Person, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: Person) {
            val imgHeader = helper.getView<ImageView>(R.id.img_header)
            ImageLoaderManager.loadCircleImage(mContext, item.userPicUrl, imgHeader)
            helper.setVisible(R.id.btn_tag,item.seatPostion==0)
            helper.setText(R.id.tv_seat_postion, item.seatPostion.toString())
            helper.setVisible(R.id.img_isselect,item.isSelect)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.e("关闭对话框")
        // Clearing the shared instance lets the next getInstance create a new dialog.
        instance = null
        // tabTitles is lateinit and set in initData, so this assumes initData ran before destruction.
        tabTitles.clear()
    }
}
