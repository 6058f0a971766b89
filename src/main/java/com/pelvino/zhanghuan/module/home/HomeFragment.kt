/*
 * Builds the home screen from four presenter requests fired in initData: room types, two rankings
 * and banner images. Each result comes back through a matching set method. Room types become
 * TabLayout tabs over a ViewPager, and PageAdapter makes one HomeDetailFragment per type. The
 * rankings fill up to three avatar slots each, and the banner images go into an XBanner whose
 * clicks may open a web page. Opening a room stops JWebSocketClientService and then starts
 * ChatRoomActivity.
 */
package com.pelvino.zhanghuan.module.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.pelvino.zhanghuan.MyApp
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.BannerBean
import com.pelvino.zhanghuan.domin.IndexRoomTypeBean
import com.pelvino.zhanghuan.domin.OpenRoomBean
import com.pelvino.zhanghuan.domin.RankingUserInfoBean
import com.pelvino.zhanghuan.domin.RoomListBean
import com.pelvino.zhanghuan.domin.RoomListNewBean
import com.pelvino.zhanghuan.module.CommonWebActivity
import com.pelvino.zhanghuan.module.chat.ChatRoomActivity
import com.pelvino.zhanghuan.module.login.HomeContract
import com.pelvino.zhanghuan.module.login.HomePresenter
import com.pelvino.zhanghuan.module.search.SearchActivity
import com.pelvino.zhanghuan.socket.JWebSocketClientService
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.google.android.material.tabs.TabLayout
import com.hankkin.library.utils.LogUtils
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpFragment
import com.stx.xhb.xbanner.XBanner
import kotlinx.android.synthetic.main.fragment_home.*

import java.util.ArrayList

class HomeFragment : BaseMvpFragment<HomeContract.IPresenter>(), HomeContract.IView {

    /**
     * Holds the banner image values taken from each BannerBean.fileId; setImagesByType fills it
     * and the loadBanner callback reads it by position. It is assigned in initData, after the four
     * requests are sent.
     */
    private lateinit var xbannerList: ArrayList<String>

    override fun registerPresenter(): Class<HomePresenter> {
        return HomePresenter::class.java
    }

    override fun initData() {
        // Results arrive in setIndexRoomType, setRankingCharm, setRankingPlute and
        // setImagesByType.
        presenter.getIndexRoomType()
        presenter.getRankingCharm()
        presenter.getRankingPlute()
        presenter.findImagesByType("INDEX_BANNER", "")
        xbannerList = arrayListOf()
    }

    override fun initView() {
        img_search_home.setOnClickListener {
            startActivity(Intent(activity, SearchActivity::class.java))
        }
        img_open_home.setOnClickListener {
            presenter.openRoom()
        }
        // Both ranking entries open the same page and differ only in the third argument, "0" here
        // and "1" below.
        ll_cfb.setOnClickListener {
            activity?.let {
                CommonWebActivity.loadUrlB(
                    it,
                    "http://app.example/view/rankTotal.html",
                    "0"
                )
            }
        }
        ll_mlb.setOnClickListener {
            activity?.let {
                CommonWebActivity.loadUrlB(
                    it,
                    "http://app.example/view/rankTotal.html",
                    "1"
                )
            }
        }
    }

    override fun setIndexRoomType(data: MutableList<IndexRoomTypeBean>) {
        // The listener is added before setupWithViewPager, so the tabs that call creates are
        // styled by it as well.
        tab_wx.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                LogUtils.e("onTabReselected")
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                LogUtils.e("onTabUnselected")
                // Removing the custom view puts the tab back to its normal text, so only one tab
                // at a time shows the enlarged title.
                tab!!.customView = null
            }

            // The selected tab shows its title as a larger bold custom view
            override fun onTabSelected(tab: TabLayout.Tab?) {
                LogUtils.e("onTabSelected")
                val textView = TextView(activity)
                // With COMPLEX_UNIT_PX, applyDimension returns its input unchanged, so 26f stays
                // 26f and setTextSize reads it as 26sp.
                textView.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_PX,
                        26f, resources.displayMetrics
                    )
                )
                textView.setTextColor(Color.parseColor("#323232"))
                textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                // The text comes from PageAdapter.getPageTitle, which setupWithViewPager copies
                // into the tab.
                textView.text = tab!!.text
                tab.customView = textView
            }
        })
        // activity!! throws if the fragment is detached when the result arrives.
        val adapter = PageAdapter(childFragmentManager, activity!!, data)
        vp_wx.adapter = adapter
        tab_wx.setupWithViewPager(vp_wx)
        // Every room type's page is kept.
        vp_wx.offscreenPageLimit = data.size
        // Opens on the first room type.
        vp_wx.currentItem = 0
    }

    override fun setOpenRoomResult(data: OpenRoomBean) {
        // The socket service is stopped before the room screen starts; the room id and name go to
        // ChatRoomActivity as extras.
        val intent = Intent(MyApp.instance(), JWebSocketClientService::class.java)
        activity?.stopService(intent)
        val roomIntent = Intent(context, ChatRoomActivity::class.java)
        roomIntent.putExtra("roomId", data.roomId)
        roomIntent.putExtra("roomName", data.roomName)
        context?.startActivity(roomIntent)
    }

    override fun setImagesByType(data: MutableList<BannerBean>) {
        // Clearing first keeps each list position matched to the same index in data, which the
        // click handler below relies on.
        xbannerList.clear()
        for (bean in data) {
            xbannerList.add(bean.fileId)
        }
        xbanner.setData(xbannerList, null)
        xbanner.loadImage(object : XBanner.XBannerAdapter {
            override fun loadBanner(banner: XBanner?, model: Any?, view: View?, position: Int) {
                ImageLoaderManager.loadRoundImage(activity, xbannerList[position], view as ImageView?,10)
            }
        })
        xbanner.setOnItemClickListener {
            _, _, _, position ->
                if (!TextUtils.isEmpty(data.get(position).hrefUrl)) {
                    CommonWebActivity.loadUrl(activity!!,data.get(position).hrefUrl,"")
                }
        }
    }

    /**
     * These IView callbacks are left empty; the home screen does not render room lists.
     */
    override fun setFindLiveById(data: RoomListNewBean) {}

    override fun setIndexRoomList(data: MutableList<RoomListBean>) {}

    override fun setRecommendRoomList(data: MutableList<RoomListBean>) {}

    /**
     * All three slots are hidden first, so a shorter list leaves no stale avatars. For example,
     * two entries show slots 1 and 2 and leave slot 3 gone.
     */
    override fun setRankingCharm(data: MutableList<RankingUserInfoBean>) {
        fl_ml_1.visibility = View.GONE
        fl_ml_2.visibility = View.GONE
        fl_ml_3.visibility = View.GONE
        if (data.size >= 1) {
            ImageLoaderManager.loadCircleImage(activity, data[0].iconUrl, img_ml_1)
            fl_ml_1.visibility = View.VISIBLE
        }
        if (data.size >= 2) {
            ImageLoaderManager.loadCircleImage(activity, data[1].iconUrl, img_ml_2)
            fl_ml_2.visibility = View.VISIBLE
        }
        if (data.size >= 3) {
            ImageLoaderManager.loadCircleImage(activity, data[2].iconUrl, img_ml_3)
            fl_ml_3.visibility = View.VISIBLE
        }
    }

    /**
     * Same top-three fill as setRankingCharm, but for the fl_cf and img_cf views.
     */
    override fun setRankingPlute(data: MutableList<RankingUserInfoBean>) {
        fl_cf_1.visibility = View.GONE
        fl_cf_2.visibility = View.GONE
        fl_cf_3.visibility = View.GONE
        if (data.size >= 1) {
            ImageLoaderManager.loadCircleImage(activity, data[0].iconUrl, img_cf_1)
            fl_cf_1.visibility = View.VISIBLE
        }
        if (data.size >= 2) {
            ImageLoaderManager.loadCircleImage(activity, data[1].iconUrl, img_cf_2)
            fl_cf_2.visibility = View.VISIBLE
        }
        if (data.size >= 3) {
            ImageLoaderManager.loadCircleImage(activity, data[2].iconUrl, img_cf_3)
            fl_cf_3.visibility = View.VISIBLE
        }
    }

    override fun getLayoutId() = R.layout.fragment_home

    override fun showErrorMsg(msg: String) {
        activity?.let {
            ToastUtils.showError(it, msg)
        }
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    /**
     * Pages are created on demand. Page count and titles come straight from the room type list
     * passed in.
     */
    class PageAdapter(
        fm: FragmentManager,
        val context: Context,
        val data: MutableList<IndexRoomTypeBean>
    ) : FragmentStatePagerAdapter(fm) {

        /**
         * Each call builds a new HomeDetailFragment whose arguments are the type's roomTypeId and
         * its position as roomIndex.
         */
        override fun getItem(position: Int): Fragment {
            val bundle = Bundle()
            val fragment = HomeDetailFragment()
            bundle.putString("roomTypeId", data[position].roomTypeId)
            bundle.putInt("roomIndex", position)

            fragment.arguments = bundle
            return fragment
        }

        override fun getCount(): Int {
            return data.size
        }

        /**
         * setupWithViewPager uses this name as each tab's text.
         */
        override fun getPageTitle(position: Int): CharSequence? = data[position].roomTypeName

        /**
         * Inflates item_home_tab with no parent and sets the type name as its label.
         */
        fun getTabView(position: Int): View {
            val view = LayoutInflater.from(context).inflate(R.layout.item_home_tab, null)
            val tv = view.findViewById<TextView>(R.id.tv_type_name)
            tv.text = data[position].roomTypeName
            return view
        }
    }
}
