/*
 * Shows the golden-egg dialog for one room: it loads the activity's rule and break options through
 * the presenter, lets the user pick one option, sends the break request and lists the gifts won.
 * Data moves through a chain of callbacks: initData asks for the "GOLDEN_EGG" activity,
 * setFindActivityByType asks for its rules, and setFindByActivityId fills the option buttons and
 * stores activityRuleId. The break click reads the selected option into breakButId and sends it
 * with activityRuleId and roomId, and setBreakEggResult reveals the result panel and refreshes the
 * gift grid.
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
import java.lang.reflect.Type

class EggFragment : BaseDialogMvpFragment<EggContract.IPresenter>(), EggContract.IView {

    /**
     * Changed only in place with clear/addAll or flag updates, each followed by
     * notifyDataSetChanged on the option adapter.
     */
    private lateinit var mDataList: ArrayList<BtnEggBean>
    private lateinit var mDataGiftList: ArrayList<BreakEggBean>
    private lateinit var mEggsGiftAdapter: EggsGiftAdapter
    private lateinit var mEggsBtnAdapter: EggsBtnAdapter
    /**
     * Set from the first rule in setFindByActivityId; it stays an empty string until that reply
     * arrives and is sent as-is by the break click.
     */
    private var activityRuleId = ""
    private var roomId = ""
    /**
     * Holds the id of the last option found selected at break time; if none is selected it keeps
     * its previous value.
     */
    private var breakButId = ""
    lateinit var item: ArrayList<String>

    companion object {
        /**
         * 双重检查加锁的单例
         */
        @Volatile
        private var instance: EggFragment? = null

        // Returns the cached dialog, creating it under the class lock only when none exists;
        // onDestroy clears the field so the next call builds a fresh fragment.
        fun getInstance() = instance ?: synchronized(EggFragment::class.java) {
            instance ?: EggFragment().apply { instance = this }
        }
    }


    override fun initData() {
        // The room id arrives as the fragment tag, so the dialog has to be shown with the room id
        // as its tag.
        roomId = tag.toString()

        mDataList = ArrayList()
        mEggsBtnAdapter = EggsBtnAdapter(R.layout.item_egg_btn, mDataList)

        mDataGiftList = ArrayList()
        mEggsGiftAdapter = EggsGiftAdapter(R.layout.item_zadan_gift, mDataGiftList)
        requireView().findViewById<RecyclerView>(R.id.rv_btn_list).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_btn_list).adapter = mEggsBtnAdapter


        requireView().findViewById<RecyclerView>(R.id.rv_gift_list).layoutManager = GridLayoutManager(activity, 4)
        requireView().findViewById<RecyclerView>(R.id.rv_gift_list).adapter = mEggsGiftAdapter

        //点击列表事件
        mEggsBtnAdapter.setOnItemClickListener { adapter, view, position ->
            val size = mDataList.size
            for (i in 0 until size) {
                mDataList[i].isSelect = (position == i)
            }
            mEggsBtnAdapter.notifyDataSetChanged()
        }
        // Starts the load chain; the reply comes back in setFindActivityByType.
        presenter.findActivityByType("GOLDEN_EGG")
    }

    override fun initView() {

        //砸蛋
        requireView().findViewById<LinearLayout>(R.id.ll_zadan).setOnClickListener {
            mDataList.forEach {
                if (it.isSelect) {
                    breakButId = it.breakButId
                }
            }
            presenter.breakegg(activityRuleId, roomId, breakButId)
        }
        //关闭弹窗
        requireView().findViewById<ImageView>(R.id.img_close).setOnClickListener {
            dismiss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_egg
    }

    override fun registerPresenter(): Class<out EggContract.IPresenter> {
        return EggPresenter::class.java
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showErrorMsg(msg: String) {
        activity?.let { ToastUtils.showError(it, msg) }
    }

    override fun setButtonListByRuleId(data: MutableList<BtnEggBean>) {
    }

    override fun setWinningRecordList(data: MutableList<WinningRecordTimeBean>) {
    }

    override fun setJackPotGiftList(data: MutableList<JackPotBean>) {
    }


    /**
     * Second step of the chain: the returned activity id is used to request its rule list, which
     * is answered in setFindByActivityId.
     */
    override fun setFindActivityByType(data: ActivityInfoBean) {
        //金蛋信息
        presenter.findByActivityId(data.activityId)
    }

    override fun setFindByActivityId(data: MutableList<ActivityTypeBean>) {
        // An empty rule list leaves the texts, options and activityRuleId unchanged; otherwise
        // only the first rule is used.
        if (data.size != 0) {
            activityRuleId = data[0].activityRuleId
            requireView().findViewById<TextView>(R.id.tv_egg_msg).text = data[0].ruleDesc
            requireView().findViewById<TextView>(R.id.tv_zdan_tip).text = data[0].background
            // The TypeToken keeps the generic element type, so Gson builds BtnEggBean items from
            // configJson, which must be a JSON array.
            val type: Type = object : TypeToken<List<BtnEggBean>>() {}.type
            val list: List<BtnEggBean> = Gson().fromJson(data[0].configJson, type)
            mDataList.clear()
            mDataList.addAll(list)
            val size = mDataList.size

            // The first option starts selected, so a break click works before any tap; with an
            // empty array nothing is selected.
            for (i in 0 until size) {
                mDataList[i].isSelect = (i == 0)
            }
            mEggsBtnAdapter.notifyDataSetChanged()
        }
    }

    override fun setFindJackpot(data: MutableList<KnapsackGiftBean>) {

    }

    override fun setBreakEggResult(data: MutableList<BreakEggBean>) {
        //金蛋结果
        requireView().findViewById<LinearLayout>(R.id.ll_zadan_jieguo).visibility = View.VISIBLE //打开金蛋结果
        mDataGiftList.clear()
        mDataGiftList.addAll(data)
        mEggsGiftAdapter.notifyDataSetChanged()
    }

    class EggsBtnAdapter(layoutResId: Int, data: List<BtnEggBean>) :
            BaseQuickAdapter<BtnEggBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: BtnEggBean) {
            if (item.isSelect) {
                helper.setBackgroundRes(R.id.btn_egg_name, R.drawable.shape_egg_select_un)

            } else {
                helper.setBackgroundRes(R.id.btn_egg_name, R.drawable.shape_egg_select_is)
            }
            helper.setText(R.id.btn_egg_name, item.breakButName)
        }
    }

    class EggsGiftAdapter(layoutResId: Int, data: List<BreakEggBean>) :
            BaseQuickAdapter<BreakEggBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: BreakEggBean) {
            helper.setText(R.id.tv_zdan_gift_num, "X" + item.giftNum)
            // giftType "GOLD" gives the coin label and any other type the diamond label, e.g.
            // giftDiamondNum 100 with "GOLD" shows "100金币" beside "X3" for giftNum 3.
            helper.setText(R.id.tv_zdan_gift_name, item.giftDiamondNum.toString() + (if (item.giftType == "GOLD") "金币" else "钻石"))
            ImageLoaderManager.loadImage(mContext, item.giftIcon, helper.getView(R.id.img_gift_pic))
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the singleton so getInstance does not hand back a destroyed dialog.
        instance = null
    }
}
