/*
 * Shows the current user's blacklist and lets them remove people from it. initData builds the list
 * and adapter and asks the presenter for page 1 of 50 entries. The results come back through
 * setBlacklist, which replaces the list and switches between the empty and content states. A long
 * press asks for confirmation before the presenter removes that user. A successful removal comes
 * back through setremoveBlacklist, which reloads the same first page.
 */
package com.pelvino.zhanghuan.module.setting

import android.view.View

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.BlackListBean
import com.pelvino.zhanghuan.module.login.BlackListContract
import com.pelvino.zhanghuan.module.login.BlackListPresenter
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.pelvino.zhanghuan.view.MultipleStatusView
import com.hankkin.library.utils.SPUtils
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBar
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

/**
 * 黑名单
 */
class BlackListActivity : BaseMvpActivity<BlackListContract.IPresenter>(), BlackListContract.IView {

    /**
     * Set to 1 before each request and never advanced here, so only the first page of 50 entries
     * is ever requested.
     */
    private var mPage = 1
    /**
     * The adapter holds this same list instance, and setBlacklist changes it in place. It is
     * lateinit and assigned in initData, so setBlacklist or the long-click handler running before
     * initData would throw UninitializedPropertyAccessException.
     */
    private lateinit var mDataList: ArrayList<BlackListBean>
    private lateinit var mBlackListAdapter: BlackListAdapter
    override fun registerPresenter(): Class<out BlackListPresenter> {
        return BlackListPresenter::class.java
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_black_list
    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)

        findViewById<QMUITopBar>(R.id.topbar).setTitle("黑名单")
        findViewById<QMUITopBar>(R.id.topbar).addLeftBackImageButton()
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            })
    }

    override fun initData() {
        mDataList = ArrayList<BlackListBean>()
        mBlackListAdapter = BlackListAdapter(R.layout.item_back_list, mDataList)

        var rv_black_list = findViewById<RecyclerView>(R.id.rv_black_list)
        rv_black_list.layoutManager = LinearLayoutManager(this)
        rv_black_list.setAdapter(mBlackListAdapter)
        rv_black_list.addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
            )
        )
        // Long-pressing a row opens a confirmation dialog. Only the "确定" action calls the
        // presenter; "取消" just dismisses the dialog.
        mBlackListAdapter.onItemLongClickListener =
            BaseQuickAdapter.OnItemLongClickListener { adapter, view, position ->
                QMUIDialog.MessageDialogBuilder(this@BlackListActivity)
                    .setTitle("提示")
                    .setMessage("确定要将此人移除黑名单吗？")
                    .addAction(
                        "取消",
                        object : QMUIDialogAction.ActionListener {
                            override fun onClick(
                                dialog: QMUIDialog?,
                                index: Int
                            ) {
                                dialog?.dismiss()
                            }
                        })
                    .addAction(
                        0,
                        "确定",
                        QMUIDialogAction.ACTION_PROP_NEGATIVE,
                        object : QMUIDialogAction.ActionListener {
                            override fun onClick(
                                dialog: QMUIDialog,
                                index: Int
                            ) {
                                // Reads the row's userId when the confirm button is tapped, using
                                // the position captured at the long press, and passes it with the
                                // stored current user id. The row stays on screen until
                                // setremoveBlacklist reloads the list.
                                presenter.removeBlacklist(mDataList[position].userId,SPUtils.getString("user_id"))
                                dialog.dismiss()
                            }
                        })
                    .show()
                // Returning false reports the long click as not consumed.
                false
            }
        mPage = 1
        // Requests page 1 with page size 50 for the user id stored in SPUtils; the presenter
        // delivers the result to setBlacklist.
        presenter.getBlacklist(mPage, 50,SPUtils.getString("user_id"))
    }

    /**
     * Binds one blacklisted user per row: a circular avatar, the name, the age as text, and a
     * gender icon and background.
     */
    class BlackListAdapter(layoutResId: Int, data: MutableList<BlackListBean>) :
        BaseQuickAdapter<BlackListBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: BlackListBean) {
            ImageLoaderManager.loadCircleImage(
                mContext,
                item.userIcon,
                helper.getView(R.id.avatar)
            )
            helper.setText(R.id.name, item.userName)
            helper.setText(R.id.tv_age, item.userAge.toString())
            // Only a userSex of exactly "MALE" gets the male icon and background. Any other value,
            // including null or a different case such as "male", falls to the female resources.
            helper.setImageResource(
                R.id.img_gender,
                if (item.userSex == "MALE") R.mipmap.icon_nan else R.mipmap.icon_nv
            )
            helper.setBackgroundRes(
                R.id.ll_user_sex_bg, if (item.userSex == "MALE") R.drawable.shape_age_nan else R.drawable.shape_age_nv
            )
        }
    }

    /**
     * Clears the list before adding the new data, so each call shows only the latest page and
     * never appends to it. For example, 0 entries shows the empty view and 3 entries shows the
     * content view.
     */
    override fun setBlacklist(data: List<BlackListBean>) {
        mDataList.clear()
        mDataList.addAll(data)
        mBlackListAdapter.notifyDataSetChanged()
        if (mDataList.size==0){
        findViewById<MultipleStatusView>(R.id.multiple_status_view).showEmpty()
        }else{
            findViewById<MultipleStatusView>(R.id.multiple_status_view).showContent()
        }
    }

    /**
     * After a removal succeeds, the row is not deleted locally. Page 1 is fetched again, so the
     * list matches what the presenter returns.
     */
    override fun setremoveBlacklist() {
        mPage = 1
        presenter.getBlacklist(mPage, 50,SPUtils.getString("user_id"))
    }
}
