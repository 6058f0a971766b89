/*
 * A dialog fragment that runs the balloon activity through an EggPresenter by chaining requests.
 * initData sets up three lists and adapters, then asks for the "BALLOON" activity.
 * setFindActivityByType then requests the rules, and setFindByActivityId fills the buttons from
 * configJson and requests the prize pool, which setFindJackpot shows. Tapping the break area sends
 * the selected button id, rule id and room id, and setBreakEggResult shows the gifts won. One
 * shared instance lives in the companion object until onDestroy clears it.
 */
package com.pelvino.zhanghuan.module.box

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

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

/**
 * 气球活动对话框
 */
class QiQiuFragment : BaseDialogMvpFragment<EggContract.IPresenter>(), EggContract.IView {

    companion object {

        @Volatile
        private var instance: QiQiuFragment? = null

        fun getInstance() = instance ?: synchronized(QiQiuFragment::class.java) {
            instance ?: QiQiuFragment().also {
                instance = it
            }
        }
    }

    /**
     * Each adapter keeps a reference to its list, so callbacks change these lists in place and
     * then notify the adapter rather than replacing them.
     */
    private lateinit var mDataList: ArrayList<BtnEggBean>
    private lateinit var mDataGiftList: ArrayList<BreakEggBean>
    private lateinit var mPotDataList: ArrayList<KnapsackGiftBean>
    private lateinit var mEggsGiftAdapter: EggsGiftAdapter
    private lateinit var mEggsBtnAdapter: EggsBtnAdapter
    private lateinit var mPotAdapter: PotAdapter
    lateinit var item: ArrayList<String>
    /**
     * activityRuleId and breakButId stay empty until the presenter callbacks and the break click
     * fill them.
     */
    private var activityRuleId = ""
    private var roomId = ""
    private var breakButId = ""
    override fun initData() {
        // The room id comes from the fragment tag; with a null tag, the string template gives the
        // text "null".
        roomId = "${tag}"
        //按钮List 适配器
        mDataList = ArrayList()
        mEggsBtnAdapter = EggsBtnAdapter(R.layout.item_egg_btn, mDataList)
        //奖池List 适配器
        mPotDataList = ArrayList()
        mPotAdapter = PotAdapter(R.layout.item_zadan_gift, mPotDataList)
        val rvPotList = requireView().findViewById<RecyclerView>(R.id.rv_pot_list)
        // The prize pool shows four gifts per row; the result grid below uses the same layout.
        rvPotList.layoutManager = GridLayoutManager(activity, 4)
        rvPotList.adapter = mPotAdapter
        //砸蛋结果
        mDataGiftList = ArrayList()
        mEggsGiftAdapter = EggsGiftAdapter(R.layout.item_zadan_gift, mDataGiftList)

        //按钮列表
        val rvBtnList = requireView().findViewById<RecyclerView>(R.id.rv_btn_list)
        rvBtnList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rvBtnList.adapter = mEggsBtnAdapter

        //砸蛋结果
        val rvGiftList = requireView().findViewById<RecyclerView>(R.id.rv_gift_list)
        rvGiftList.layoutManager = GridLayoutManager(activity, 4)
        rvGiftList.adapter = mEggsGiftAdapter

        //按钮点击切换
        mEggsBtnAdapter.setOnItemClickListener { adapter, view, position ->
            val size = mDataList.size
            // Keeps exactly one button selected, the tapped one: tapping position 2 of three
            // buttons sets the flags to false, false, true.
            for (i in 0 until size) {
                mDataList[i].isSelect = position == i
            }
            mEggsBtnAdapter.notifyDataSetChanged()
        }

        //查找当前房间活动类型 气球活动
        presenter.findActivityByType("BALLOON")

    }

    override fun initView() {
        //砸蛋按钮
        requireView().findViewById<LinearLayout>(R.id.ll_zadan).setOnClickListener {

            // Takes the id of the selected button. With several selected, the last one wins; with
            // none, breakButId keeps its previous value.
            mDataList.forEach {
                if (it.isSelect) {
                    breakButId = it.breakButId
                }

            }
            // The rule id is only set once setFindByActivityId has received a non-empty list, so
            // it is still empty if that has not happened.
            presenter.breakqqiu(activityRuleId, roomId, breakButId)

        }
        //关闭当前dialog
        requireView().findViewById<ImageView>(R.id.img_close).setOnClickListener {
            dismiss()
        }

        //隐藏奖池布局
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener {
            // The back image and the description text switch the same prize-pool layout between
            // hidden and shown.
            val rlPot = requireView().findViewById<LinearLayout>(R.id.rl_pot)
            rlPot.visibility = View.GONE
        }
        //点击说明展示奖池布局
        requireView().findViewById<TextView>(R.id.tv_shuoming).setOnClickListener {
            val rlPot = requireView().findViewById<LinearLayout>(R.id.rl_pot)
            rlPot.visibility = View.VISIBLE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_qiqiu
    }

    /**
     * 注册对应的 p
     */
    override fun registerPresenter(): Class<out EggContract.IPresenter> {
        return EggPresenter::class.java
    }

    /**
     * 查找当前房间活动类型 气球活动 返回成功 发送请求查询活动规则
     */
    override fun setFindActivityByType(data: ActivityInfoBean) {

        // Second step of the chain: the activity found by type supplies the id used to look up its
        // rules.
        presenter.findByActivityId(data.activityId)
    }

    override fun setFindByActivityId(data: List<ActivityTypeBean>) {
        // An empty rule list changes nothing, so the buttons stay empty and no prize-pool request
        // is sent.
        if (data.size != 0) {
            // Only the first rule is used. Its description, title, button config and rule id drive
            // the rest of the dialog.
            activityRuleId = data[0].activityRuleId
            //  description描述
            requireView().findViewById<TextView>(R.id.tv_egg_msg).text = data[0].ruleDesc
            //  标题
            requireView().findViewById<TextView>(R.id.tv_zdan_tip).text = data[0].background
            //按钮配置
            val listType = object : TypeToken<List<BtnEggBean>>() {

            }.type
            // configJson is parsed as a JSON array of button beans through a TypeToken, which
            // keeps the generic list type.
            val list = Gson().fromJson<List<BtnEggBean>>(data[0].configJson, listType)
            mDataList.clear()
            mDataList.addAll(list)

            val size = mDataList.size
            for (i in 0 until size) {
                // After a reload, the first button is selected by default so that a break request
                // always has a button to use.
                mDataList[i].isSelect = 0 == i
            }

            mEggsBtnAdapter.notifyDataSetChanged()
            //查询奖池
            presenter.findJackpot(activityRuleId)

        }
    }
    /**
     * These callbacks are part of the view contract but do nothing in this dialog.
     */
    override fun setWinningRecordList(data: List<WinningRecordTimeBean>) {

    }
    /**
     * 设置获取按照id查询按钮
     */
    override fun setButtonListByRuleId(data: List<BtnEggBean>) {

    }

    /**
     * 砸蛋结果回调
     */
    override fun setBreakEggResult(data: List<BreakEggBean>) {
        // The result panel stays hidden until the first break result arrives, and it then stays
        // visible.
        val llZadanJieguo = requireView().findViewById<LinearLayout>(R.id.ll_zadan_jieguo)
        llZadanJieguo.visibility = View.VISIBLE

        // Each break result replaces the previous gifts instead of adding to them.
        mDataGiftList.clear()
        mDataGiftList.addAll(data)
        mEggsGiftAdapter.notifyDataSetChanged()

    }

    override fun setJackPotGiftList(data: List<JackPotBean>) {

    }

    /**
     * 获取奖品池列表
     */
    override fun setFindJackpot(data: List<KnapsackGiftBean>) {
        // Replaces the prize pool with the latest list for the current rule.
        mPotDataList.clear()
        mPotDataList.addAll(data)

        mPotAdapter.notifyDataSetChanged()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showErrorMsg(msg: String) {
        // When the fragment is not attached to an activity, no toast is shown.
        activity?.let { ToastUtils.showError(it, msg) }
    }

    //砸蛋按钮adapter
    class EggsBtnAdapter(layoutResId: Int, data: List<BtnEggBean>)
        : BaseQuickAdapter<BtnEggBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: BtnEggBean) {
            // The background marks the selected button, and the text shows the button's name.
            if (item.isSelect) {
                helper.setBackgroundRes(R.id.btn_egg_name, R.drawable.shape_qq_select_un)
            } else {
                helper.setBackgroundRes(R.id.btn_egg_name, R.drawable.shape_qq_select_is)
            }
            helper.setText(R.id.btn_egg_name, item.breakButName)
        }
    }

    //结果奖品 adapter
    class EggsGiftAdapter(layoutResId: Int, data: List<BreakEggBean>)
        : BaseQuickAdapter<BreakEggBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: BreakEggBean) {

            // The count is shown with an X prefix, so a giftNum of 3 shows as "X3".
            helper.setText(R.id.tv_gift_num, "X${item.giftNum}")
            // The currency label depends on giftType: "GOLD" gives 金币 and anything else gives 钻石,
            // so 100 with GOLD shows as "100金币".
            helper.setText(R.id.tv_gift_name, "${item.giftDiamondNum}${if (item.giftType.equals("GOLD")) "金币" else "钻石"}")

            ImageLoaderManager.loadImage(mContext, item.giftIcon, helper.getView(R.id.img_gift_pic))

        }
    }

    //奖池 adapter
    class PotAdapter(layoutResId: Int, data: List<KnapsackGiftBean>)
        : BaseQuickAdapter<KnapsackGiftBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: KnapsackGiftBean) {

            // Pool entries reuse the result item layout but hide the count field.
            helper.setVisible(R.id.tv_gift_num, false)
            helper.setText(R.id.tv_gift_name, "${item.giftDiamondNum}${if (item.giftType.equals("GOLD")) "金币" else "钻石"}")

            ImageLoaderManager.loadImage(mContext, item.giftIcon, helper.getView(R.id.img_gift_pic))

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the shared instance makes the next getInstance call build a new fragment
        // instead of returning a destroyed one.
        instance = null
    }

}
