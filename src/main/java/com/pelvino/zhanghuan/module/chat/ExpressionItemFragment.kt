/*
 * ExpressionItemFragment shows one emoticon group as a two-row grid that scrolls sideways. It
 * reads imageId and roomId from its arguments and asks the presenter for that group's emoticons.
 * setEmoticonList refills the list the grid adapter was built on. Tapping a cell sends that
 * emoticon to roomId through the presenter, and presenter errors appear as an error toast.
 */
package com.pelvino.zhanghuan.module.chat

import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.BannerBean
import com.pelvino.zhanghuan.domin.ExpressionBean
import com.pelvino.zhanghuan.module.login.ExpressionContract
import com.pelvino.zhanghuan.module.login.ExpressionPresenter
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpFragment

class ExpressionItemFragment : BaseMvpFragment<ExpressionContract.IPresenter>(), ExpressionContract.IView {

    private lateinit var mDataList: ArrayList<ExpressionBean>
    private lateinit var mExpressionItemAdapter: ExpressionItemAdapter


    override fun registerPresenter(): Class<ExpressionPresenter> {
        return ExpressionPresenter::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_expression_item
    }

    override fun initData() {
        // If the arguments or a key are absent, toString on the null result yields the text "null"
        // instead of a Kotlin null.
        val imageId = arguments?.getString("imageId").toString()
        val roomId = arguments?.getString("roomId").toString()
        // setEmoticonList uses mDataList and the adapter, which are created below, so the reply
        // must come after initData returns.
        getPresenter().findEmoticonList(imageId)

        mDataList = ArrayList()

        // mDataList is handed to the adapter here and later refilled in place, never replaced.
        mExpressionItemAdapter  = ExpressionItemAdapter(R.layout.item_expression, mDataList)
        // A span count of 2 with HORIZONTAL gives two rows. Items fill each column top then
        // bottom, and the grid scrolls sideways.
        requireView().findViewById<RecyclerView>(R.id.rv_expression_view).layoutManager = GridLayoutManager(activity,2,RecyclerView.HORIZONTAL,false)
        requireView().findViewById<RecyclerView>(R.id.rv_expression_view).adapter = mExpressionItemAdapter

        // The click position indexes mDataList directly, which works because the adapter shows
        // that list in the same order.
        mExpressionItemAdapter.setOnItemClickListener { adapter, view, position ->
            getPresenter().sendEmoj(roomId, mDataList[position].emoticonId, mDataList[position].emoticonType);
        }

    }

    override fun initView() {

    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showErrorMsg(msg: String) {
        activity?.let { ToastUtils.showError(it, msg) }
    }

    override fun setSendEmoj() {

    }

    override fun setEmoticonList(data: List<ExpressionBean>) {
        mDataList.clear()
        mDataList.addAll(data)
        // Redraws every cell, since the whole list was swapped.
        mExpressionItemAdapter.notifyDataSetChanged()
    }

    override fun setImagesByType(data: List<BannerBean>) {
    }


    class ExpressionItemAdapter(layoutResId: Int, data: List<ExpressionBean>) :
        BaseQuickAdapter<ExpressionBean, BaseViewHolder>(layoutResId, data) {
        /**
         * Called per visible cell to bind its image and name.
         */
        override fun convert(helper: BaseViewHolder, item: ExpressionBean) {
            ImageLoaderManager.loadImage(mContext, item.emoticonUrl, helper.getView<ImageView>(R.id.img_expression_pic))
            helper.setText(R.id.tv_name_en, item.emoticonName)
        }
    }
}
