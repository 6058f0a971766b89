/*
 * Shows the treasure-box dialog and drives a chain of presenter calls and view callbacks: initData
 * asks for the "BOX" activity, setFindActivityByType fetches its rules, setFindByActivityId stores
 * them and renders rule 0, and showEggPage then requests that rule's prize pool, which arrives in
 * setFindJackpot. State passes between steps through fields: activityRuleId and the button list
 * set by showEggPage are read when ll_zadan is tapped to call breakbox, whose prizes land in
 * setBreakEggResult. Each adapter keeps the list it was built with, and those lists are only
 * refilled in place and then notified. The click handlers read lists that initData creates.
 */
package com.pelvino.zhanghuan.module.box

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.ActivityInfoBean
import com.pelvino.zhanghuan.domin.ActivityTypeBean
import com.pelvino.zhanghuan.domin.BreakEggBean
import com.pelvino.zhanghuan.domin.BtnEggBean
import com.pelvino.zhanghuan.domin.JackPotBean
import com.pelvino.zhanghuan.domin.KnapsackGiftBean
import com.pelvino.zhanghuan.domin.WinningRecordTimeBean
import com.pelvino.zhanghuan.module.login.EggContract
import com.pelvino.zhanghuan.module.login.EggPresenter
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseDialogMvpFragment
import kotlinx.android.synthetic.main.fragment_baoxiang.*

/**
 * 获取奖品池
 * 获取活动信息
 */
class BaoXiangFragment : BaseDialogMvpFragment<EggContract.IPresenter>(),
    EggContract.IView {
    private var activityRuleId = ""
    // Not reset between taps, so if no button is selected the id from the previous tap is sent
    // again.
    private var breakButId = ""
    private var roomId = ""
    lateinit var item: ArrayList<String>
    // Built once in initData and given to mEggsBtnAdapter; later changes use clear/addAll plus
    // notifyDataSetChanged, never reassignment.
    private lateinit var mDataList: ArrayList<BtnEggBean>
    private lateinit var mDataGiftList: ArrayList<BreakEggBean>

    private lateinit var mEggsBtnAdapter: EggsBtnAdapter
    private lateinit var mEggsGiftAdapter: EggsGiftAdapter

    private lateinit var mPotDataList: ArrayList<KnapsackGiftBean>
    private lateinit var mPotAdapter: PotAdapter
    // Holds the rules from the last setFindByActivityId so the two tabs can switch between entries
    // 0 and 1 without another request.
    private var boxList:List<ActivityTypeBean> = emptyList()


    override fun initData() {

        // The room id comes from the tag the fragment was shown with; a null tag turns into the
        // text "null" through toString().
        roomId = tag.toString()
        //砸蛋数据  btn
        mDataList = ArrayList<BtnEggBean>()
        mEggsBtnAdapter = EggsBtnAdapter(R.layout.item_egg_btn, mDataList)

        //奖品池
        mPotDataList = ArrayList<KnapsackGiftBean>()
        mPotAdapter = PotAdapter(R.layout.item_zadan_gift, mPotDataList)

        rv_pot_list.layoutManager = GridLayoutManager(activity, 4)
        rv_pot_list.adapter = mPotAdapter

        /*砸蛋结果的展示*/
        mDataGiftList = ArrayList<BreakEggBean>()
        mEggsGiftAdapter = EggsGiftAdapter(R.layout.item_zadan_gift, mDataGiftList)

        rv_btn_list.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rv_btn_list.adapter = mEggsBtnAdapter
        //gift
        rv_gift_list.layoutManager = GridLayoutManager(activity, 4)
        rv_gift_list.adapter = mEggsGiftAdapter


        // Single choice: tapping position 2 of three buttons leaves the flags false, false, true.
        mEggsBtnAdapter.setOnItemClickListener { _, _, position ->
            val dataLength = mDataList.size
            for (i in 0 until dataLength) {
                mDataList[i].isSelect = (position == i)
            }
            mEggsBtnAdapter.notifyDataSetChanged()
        }
        // First request of the chain; its answer comes back in setFindActivityByType.
        presenter.findActivityByType("BOX")

    }

    override fun initView() {
        ll_zadan.setOnClickListener {
            // With the single-choice rule at most one button is selected, so this picks that
            // button's id.
            for (button in mDataList) {
                if (button.isSelect)
                    breakButId = button.breakButId

            }
            presenter.breakbox(activityRuleId, roomId, breakButId)
        }
        img_close.setOnClickListener { dismiss() }
        // Only hides rl_pot; no code here makes it visible again.
        img_back.setOnClickListener { rl_pot.visibility = View.GONE }

        tv_type_one.setOnClickListener {
            // boxList is empty until setFindByActivityId sets it; showEggPage ignores a tab that
            // the list has no entry for.
            showEggPage(0,boxList)
            // The active tab gets the 24F size and the other one 18F.
            tv_type_one.textSize = 24F
            tv_type_tow.textSize = 18F
        }
        tv_type_tow.setOnClickListener {
            showEggPage(1,boxList)
            tv_type_tow.textSize = 24F
            tv_type_one.textSize = 18F
        }
    }

    override fun getLayoutId(): Int =
        R.layout.fragment_baoxiang


    override fun registerPresenter(): Class<out EggContract.IPresenter> {

        return EggPresenter::class.java

    }

    override fun showLoading() {

    }

    override fun hideLoading() {
    }

    override fun setFindActivityByType(data: ActivityInfoBean) {
        //获取活动详情/规则 信息
        presenter.findByActivityId(data.activityId)
    }

    override fun setFindByActivityId(data: List<ActivityTypeBean>) {
        //根据type--宝箱，砸蛋等，返回某类型下一组活动。构建相应UI
        boxList= ArrayList()
        boxList=data
        // Always opens on the first rule; the tab text sizes set by the tab click handlers are
        // left as they are.
        showEggPage(0,data)
    }

    // A list with no entry i (e.g. empty) returns early and leaves the previous rule id, texts
    // and buttons on screen.
    private fun showEggPage(i: Int,data: List<ActivityTypeBean>) {
        if (data.size <= i) {
            return
        }
        //拿取活动规则id
        activityRuleId = data[i].activityRuleId
        tv_egg_msg.text = data[i].ruleDesc
        tv_zdan_tip.text = data[i].background
        tv_egg_num.text = data[i].background
        tv_biggiftname.text = data[i].bigGiftName
        ImageLoaderManager.loadRoundImage(
            activity,
            data[i].backImg,
            img_biggiftpic,
            5
        )

        ImageLoaderManager.loadRoundImage(
            activity,
            data[i].passionName,
            img_bx,
            5
        )


        //解析json 给数据类中的数据赋值，展示在page中
        val buttons: List<BtnEggBean> = Gson().fromJson<List<BtnEggBean>>(
            data[i].configJson,
            object :
                TypeToken<List<BtnEggBean>>() {}.type
        )
        // The buttons parsed from configJson replace the old ones, and the first is preselected so
        // a tap on ll_zadan has a button id; three buttons give true, false, false.
        mDataList.clear()
        mDataList.addAll(buttons)
        val dataSize = mDataList.size
        for (index in 0 until dataSize) {
            mDataList[index].isSelect = (index == 0)
        }
        mEggsBtnAdapter.notifyDataSetChanged()
        //查询宝箱池
        presenter.findJackpot(activityRuleId)

    }

    override fun setBreakEggResult(data: List<BreakEggBean>) {
        // Shows the result panel and replaces, rather than adds to, the earlier results.
        ll_zadan_jieguo.visibility = View.VISIBLE
        mDataGiftList.clear()
        mDataGiftList.addAll(data)
        mEggsGiftAdapter.notifyDataSetChanged()
    }

    override fun setJackPotGiftList(data: List<JackPotBean>) {

    }

    override fun setWinningRecordList(data: List<WinningRecordTimeBean>) {

    }

    override fun setFindJackpot(data: List<KnapsackGiftBean>) {
        mPotDataList.clear()
        mPotDataList.addAll(data)
        mPotAdapter.notifyDataSetChanged()
    }

    override fun setButtonListByRuleId(data: List<BtnEggBean>) {
    }


    override fun showErrorMsg(msg: String) {
        // activity is null when the fragment is not attached, and then no toast is shown.
        activity?.let { ToastUtils.showError(it, msg) }
    }


    class EggsBtnAdapter(
        layoutResId: Int,
        data: MutableList<BtnEggBean>
    ) :
        BaseQuickAdapter<BtnEggBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: BtnEggBean) {
            if (item.isSelect) {
                helper.setBackgroundRes(R.id.btn_egg_name, R.drawable.shape_qq_select_un)
            } else {
                helper.setBackgroundRes(R.id.btn_egg_name, R.drawable.shape_qq_select_is)
            }
            helper.setText(R.id.btn_egg_name, item.breakButName)
        }
    }

    /*砸蛋的结果*/
    class EggsGiftAdapter(
        layoutResId: Int,
        data: MutableList<BreakEggBean>
    ) : BaseQuickAdapter<BreakEggBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: BreakEggBean) {

            // The count is shown with an "X" prefix, so giftNum 3 reads "X3".
            helper.setText(R.id.tv_gift_num, "X" + item.giftNum)
            // Only giftType "GOLD" gets the 金币 label and any other value gets 钻石, so 50 with
            // "GOLD" reads "50金币".
            helper.setText(
                R.id.tv_gift_money,
                "${item.giftDiamondNum}${if (item.giftType.equals("GOLD")) "金币" else "钻石"}"
            )

            ImageLoaderManager.loadImage(
                mContext,
                item.giftIcon,
                helper.getView(R.id.img_gift_pic)
            )
        }
    }

    class PotAdapter(
        layoutResId: Int,
        data: MutableList<KnapsackGiftBean>
    ) :
        BaseQuickAdapter<KnapsackGiftBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: KnapsackGiftBean) {

            // Pool entries reuse the result item layout but hide its count view.
            helper.setVisible(R.id.tv_gift_num, false)
            helper.setText(
                R.id.tv_gift_money,
                "${item.giftDiamondNum}${if (item.giftType.equals("GOLD")) "金币" else "钻石"}"
            )
            ImageLoaderManager.loadImage(
                mContext,
                item.giftIcon,
                helper.getView(R.id.img_gift_pic)
            )
        }
    }

    companion object {

        @Volatile
        private var instance: BaoXiangFragment? = null

        fun getInstance(): BaoXiangFragment {
            if (instance == null) {
                synchronized(BaoXiangFragment::class.java) {
                    if (instance == null) {
                        instance = BaoXiangFragment()
                    }
                }
            }

            return instance!!
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the field on destroy makes the next getInstance build a new fragment; any
        // BaoXiangFragment being destroyed clears it, even one not made by getInstance.
        instance = null
    }

}
