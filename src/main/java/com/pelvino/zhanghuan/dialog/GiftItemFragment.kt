/*
 * One page of the gift dialog, loaded from the presenter as diamond gifts or backpack gifts
 * according to the giftType argument. Both lists are mapped to Gift rows that carry a ready
 * SelectGiftEvent and are shown four to a row. A tap marks the row and posts its event on the bus,
 * and a refresh event for this page's kind reloads the list.
 */
package com.pelvino.zhanghuan.dialog

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.BreakEggBean
import com.pelvino.zhanghuan.domin.DiamondGIftBean
import com.pelvino.zhanghuan.domin.KnapsackGiftBean
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.module.login.GiftContract
import com.pelvino.zhanghuan.module.login.GiftPresenter
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.hankkin.library.utils.RxBusTools
import com.bralaro.eight.base.BaseMvpFragment
import kotlinx.android.synthetic.main.fragment_gift_item.*

/** One page of the gift dialog: the diamond gifts ("送礼物") or the backpack ("背包"); a tap selects the gift. */
class GiftItemFragment : BaseMvpFragment<GiftContract.IPresenter>(), GiftContract.IView {
    // Holds the event to post on a tap, along with the icon, name and count text to draw.
    private class Gift(val select: EventMap.SelectGiftEvent, val icon: String, val name: String, val num: String)

    // Shared with the adapter, which reads this same list, so show replaces its contents in place.
    private val gifts = ArrayList<Gift>()
    // Adapter position of the marked gift, or -1 for none; convert greys the background of that
    // one icon.
    private var selected = -1
    // Read from the arguments on each use, so load and onEvent both follow the giftType the page
    // was created with.
    private val isPack get() = arguments?.getString("giftType") == "背包"

    override fun getLayoutId() = R.layout.fragment_gift_item

    override fun registerPresenter() = GiftPresenter::class.java

    override fun isHasBus() = true

    private val adapter = object : BaseQuickAdapter<Gift, BaseViewHolder>(R.layout.item_zadan_gift, gifts) {
        override fun convert(helper: BaseViewHolder, item: Gift) {
            ImageLoaderManager.loadImage(mContext, item.icon, helper.getView(R.id.img_gift_pic))
            helper.setText(R.id.tv_gift_name, item.name)
            helper.setText(R.id.tv_gift_money, item.select.giftDiamondNum.toString() + "钻")
            helper.setText(R.id.tv_gift_num, item.num)
            helper.getView<View>(R.id.img_gift_pic).setBackgroundColor(if (helper.adapterPosition == selected) Color.LTGRAY else Color.TRANSPARENT)
        }
    }

    override fun initData() {
        rv_gift_list.layoutManager = GridLayoutManager(activity, 4)
        rv_gift_list.adapter = adapter
        // Marks the tapped row, redraws every row so the old mark clears, and posts that gift's
        // event.
        adapter.setOnItemClickListener { _, _, position ->
            selected = position
            adapter.notifyDataSetChanged()
            RxBusTools.getDefault().post(gifts[position].select)
        }
        load()
    }

    private fun load() = if (isPack) presenter.getKnapsackGiftList() else presenter.getGiftList("DIAMOND")

    override fun onEvent(event: EventMap.BaseEvent) {
        // Each page reacts only to the refresh of its own kind: the backpack to
        // RefreshMyPackEvent, the diamond page to RefreshGiftListEvent.
        if (event is EventMap.RefreshMyPackEvent && isPack || event is EventMap.RefreshGiftListEvent && !isPack) load()
    }

    private fun show(list: List<Gift>) {
        gifts.clear()
        gifts.addAll(list)
        // The mark is kept by position across reloads; it is dropped only when the new list is too
        // short to hold it.
        if (selected >= gifts.size) selected = -1
        adapter.notifyDataSetChanged()
    }

    override fun setGiftList(data: MutableList<DiamondGIftBean>) = show(data.map {
        // Diamond gifts show no count and carry their activity rule id.
        Gift(EventMap.SelectGiftEvent(it.giftId, "DIAMONDGIFT", it.activityRuleId, it.giftDiamondNum), it.giftIcon, it.giftName, "")
    })

    override fun setKnapsackGiftList(data: MutableList<KnapsackGiftBean>) = show(data.map {
        // Backpack gifts show the held count, as in "x3", and carry an empty rule id.
        Gift(EventMap.SelectGiftEvent(it.giftId, "BACKPACKGIFT", "", it.giftDiamondNum), it.giftIcon, it.giftName, "x" + it.giftNum)
    })

    // The contract's other results are not used by this page.
    override fun setUserDiamonds(data: String) {}
    override fun sendGiftResult() {}
    override fun setBackPackDiamond(data: String) {}
    override fun setBackPackGold(data: String) {}
    override fun setLuckyGiftResult(data: MutableList<BreakEggBean>) {}
    override fun showErrorMsg(msg: String) {}
    override fun showLoading() {}
    override fun hideLoading() {}
}
