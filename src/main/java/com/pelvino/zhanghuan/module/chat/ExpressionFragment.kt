/*
 * ExpressionFragment is a bottom dialog for picking emoticons. It asks the presenter for the
 * images of type "EMOTICON". When setImagesByType delivers them, it builds one ViewPager page and
 * one icon tab per entry. Each page is an ExpressionItemFragment that gets the entry's imageId and
 * the roomId read from the dialog's tag. getInstance hands out one shared dialog, and onDestroy
 * clears it so the next call builds a fresh one.
 */
package com.pelvino.zhanghuan.module.chat

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.BannerBean
import com.pelvino.zhanghuan.domin.ExpressionBean
import com.pelvino.zhanghuan.module.login.ExpressionContract
import com.pelvino.zhanghuan.module.login.ExpressionPresenter
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.bralaro.eight.base.BaseDialogMvpFragment
import com.kekstudio.dachshundtablayout.DachshundTabLayout

class ExpressionFragment : BaseDialogMvpFragment<ExpressionContract.IPresenter>(), ExpressionContract.IView {

    /**
     * Created in initData, so setImagesByType can only work once initData has run.
     */
    private lateinit var mDataList: ArrayList<BannerBean>
    var roomId = ""

    companion object {

        @Volatile
        private var instance: ExpressionFragment? = null

        fun getInstance(): ExpressionFragment {
            if (instance == null) {
                synchronized(ExpressionFragment::class.java) {
                    if (instance == null) {
                        instance = ExpressionFragment()
                    }
                }
            }
            return instance!!
        }
    }


    override fun registerPresenter(): Class<ExpressionPresenter> {
        return ExpressionPresenter::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_expression
    }

    override fun initData() {
        // Kotlin's toString on a null tag gives the string "null", so an untagged show still
        // yields a value. Each page gets it as its "roomId".
        roomId = tag.toString()
        mDataList = ArrayList()
        // The answer arrives through setImagesByType, which builds the pager from it.
        getPresenter().findImagesByType("EMOTICON")
    }

    override fun initView() {
        setShowBottom(true)
        setOutCancel(true)

    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showErrorMsg(msg: String) {
    }


    override fun setImagesByType(data: List<BannerBean>) {
        mDataList.clear()
        mDataList.addAll(data)
        // activity!! throws if the dialog has been detached by the time the image list arrives.
        val pageAdapter = PageAdapter(childFragmentManager, activity!!, mDataList, roomId)
        requireView().findViewById<ViewPager>(R.id.vp_expression_view).adapter = pageAdapter

        //用TabLayout绑定ViewPager    这种方式会将tab标题通过pageAdapter的getPageTitle()设置进去;
        requireView().findViewById<DachshundTabLayout>(R.id.tab_expression_view).setupWithViewPager(requireView().findViewById(R.id.vp_expression_view))
        // Setting the limit to the page count keeps every page alive at once. With 3 emoticon
        // groups, all 3 item fragments are created and load their lists up front rather than when
        // swiped to. ViewPager treats a limit below 1 as 1, which covers an empty list.
        requireView().findViewById<ViewPager>(R.id.vp_expression_view).offscreenPageLimit = mDataList.size
        // Custom tab views are assigned only after setupWithViewPager has built one tab per page
        // from getPageTitle. Tab i matches page i of pageAdapter.
        for (i in 0 until  requireView().findViewById<DachshundTabLayout>(R.id.tab_expression_view).tabCount) {
            val tab = requireView().findViewById<DachshundTabLayout>(R.id.tab_expression_view).getTabAt(i)
            tab?.let {
                it.customView = pageAdapter.getTabView(i)
            }
        }

    }

    override fun setSendEmoj() {
    }

    override fun setEmoticonList(data: List<ExpressionBean>) {
    }

    /**
     * Feeds the pager from the BannerBean list. Position i gives page i, its title and its tab
     * icon, so all three stay in the same order.
     */
    class PageAdapter(fm: FragmentManager, val context: Context, val data: List<BannerBean>, val roomId: String) : FragmentPagerAdapter(fm) {


        /**
         * FragmentPagerAdapter calls this only when the manager holds no fragment for the position
         * yet, so the arguments are fixed when the page is first created.
         */
        override fun getItem(position: Int): Fragment {
            val bundle = Bundle()
            val fragment = ExpressionItemFragment()
            bundle.putString("imageId", data[position].imageId)
            bundle.putString("roomId", roomId)
            fragment.arguments = bundle
            return fragment
        }

        override fun getCount(): Int {
            return data.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return data[position].imageName
        }

        fun getTabView(position: Int): View {
            // Inflated with no parent, so the root's layout params from the XML are not applied
            // here.
            val tabView = LayoutInflater.from(context).inflate(R.layout.item_expression_tab, null)
            val icon = tabView.findViewById<ImageView>(R.id.img_icon)
            // The tab shows the entry's fileId image, while getPageTitle supplies imageName.
            ImageLoaderManager.loadImage(context, data[position].fileId, icon)

            return tabView
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets getInstance build a new dialog after this one is gone.
        instance = null;
    }
}
