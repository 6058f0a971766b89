/*
 * Shows a dialog fragment with a four-column grid of index entries, each a name and a circular
 * icon, that it gets from the presenter. initData creates an empty list and adapter, attaches them
 * to the RecyclerView, then asks the presenter for data. setqualiList later refills that same list
 * and tells the adapter to redraw. The companion keeps one shared instance, which onDestroy
 * clears.
 */
package com.pelvino.zhanghuan.module.box

import android.content.Intent
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.QuliListBean
import com.pelvino.zhanghuan.module.newhome.FilterResultsActivity
import com.pelvino.zhanghuan.module.personal.IndexFilterContract
import com.pelvino.zhanghuan.module.personal.IndexFilterPresenter
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.bralaro.eight.base.BaseDialogMvpFragment

class IndexFilterBoxFragment : BaseDialogMvpFragment<IndexFilterContract.IPresenter>(), IndexFilterContract.IView {
    private lateinit var mMoneyAdapter: MoneyAdapter
    /**
     * Same list object the adapter holds, so setqualiList must change it in place rather than
     * assign a new list.
     */
    private lateinit var mDataList: java.util.ArrayList<QuliListBean>

    override fun initView() {
        setShowBottom(false)
    }

    override fun initData() {
        mDataList = ArrayList()
        mMoneyAdapter = MoneyAdapter(R.layout.item_index_filter, mDataList)
        // The !! throws if this runs before the fragment's view exists.
        view!!.findViewById<RecyclerView>(R.id.rv_skill_list).apply {
            layoutManager = GridLayoutManager(activity, 4)
            adapter = mMoneyAdapter
        }
        // Position is ignored, so every entry opens FilterResultsActivity the same way, with no
        // extras.
        mMoneyAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(Intent(activity, FilterResultsActivity::class.java))
            dismiss()
        }

        // Requested last so results arrive into an adapter that is already attached.
        presenter.qualiList()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing lets getInstance build a new fragment instead of returning a destroyed one.
        instance = null
    }

    override fun getLayoutId(): Int = R.layout.fragment_index_filter

    override fun showErrorMsg(msg: String) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    companion object {
        @Volatile
        private var instance: IndexFilterBoxFragment? = null
        /**
         * The second null check inside the lock stops two threads from each creating a fragment.
         */
        fun getInstance() = instance ?: synchronized(IndexFilterBoxFragment::class.java) {
            instance ?: IndexFilterBoxFragment().also {
                instance = it
            }
        }
    }

    override fun registerPresenter() = IndexFilterPresenter::class.java

    override fun setqualiList(data: MutableList<QuliListBean>) {
        mDataList.clear()
        mDataList.addAll(data)
        mMoneyAdapter.notifyDataSetChanged()
    }

    class MoneyAdapter(layoutResId: Int, data: MutableList<QuliListBean>) :
        BaseQuickAdapter<QuliListBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: QuliListBean) {
            helper.setText(R.id.tv_bank_name, item.indexName)
            ImageLoaderManager.loadCircleImage(
                mContext,
                item.indexIcon,
                helper.getView<ImageView>(R.id.img_bank_pic)
            )
        }
    }
}
