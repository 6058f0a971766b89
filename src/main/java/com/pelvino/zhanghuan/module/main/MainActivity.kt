/*
 * Hosts the app's five main pages in a pager driven by a bottom navigation bar, and runs startup
 * work once the views exist. initViews wires the bar to the pager, and setTabColor both moves the
 * pager and switches status bar styling. initData checks for an app update and a daily coin award,
 * uploads the device location when permission allows, and attaches a count badge to the fourth
 * tab. Bus events from elsewhere can force a re-login or update that badge. Stored preferences
 * such as the user token, room id and the "xy" coordinates are read and written along the way.
 */
package com.pelvino.zhanghuan.module.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.adapter.MainFragmentAdapter
import com.pelvino.zhanghuan.common.DownloadKey
import com.pelvino.zhanghuan.dialog.UpdateFragment
import com.pelvino.zhanghuan.domin.checkUpdateBean
import com.pelvino.zhanghuan.domin.jinbiBean
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.module.box.GetGoldCoinsFragment
import com.pelvino.zhanghuan.module.dynamic.DynamicFragment
import com.pelvino.zhanghuan.module.home.HomeFragment
import com.pelvino.zhanghuan.module.newhome.HomeNewFragment
import com.pelvino.zhanghuan.module.news.NewsFragment
import com.pelvino.zhanghuan.module.personal.PersonFragment
import com.pelvino.zhanghuan.socket.JWebSocketClientService
import com.pelvino.zhanghuan.util.GPSUtils
import com.pelvino.zhanghuan.view.BottomNavigationViewHelper
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode.LABEL_VISIBILITY_LABELED
import com.google.gson.Gson
import com.hankkin.library.domin.BaseResponseMelon
import com.hankkin.library.http.HttpConfig
import com.hankkin.library.utils.AppUtils
import com.hankkin.library.utils.LogUtils
import com.hankkin.library.utils.RxBusTools
import com.hankkin.library.utils.SPUtils
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseActivity
import com.bralaro.eight.http.HttpClientUtils
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.yhao.floatwindow.FloatWindow

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_main.*

import okhttp3.MediaType
import okhttp3.RequestBody

class MainActivity : BaseActivity() {

    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * always shows the toast.
     */
    private var mPressedTime: Long = 0

    /**
     * Set only by initBadge, so initBadge must run before any UpdateNewsNumEvent reaches onEvent.
     */
    private lateinit var tvBadge: TextView
    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun isHasBus(): Boolean {
        return true
    }

    /**
     * Pager pages in tab order; each position here must match the index passed to setTabColor by
     * the navigation listener.
     */
    private val fgList = mutableListOf<Fragment>(
        HomeNewFragment(),
        DynamicFragment(),
        HomeFragment(),
        NewsFragment(),
        PersonFragment()
    )

    /**
     * 底部导航栏
     */
    private val mOnNavigationItemSelectedListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                // Each menu id maps to the fragment at the same position in fgList; returning true
                // marks the item as selected.
                R.id.navigation_home_new -> {
                    setTabColor(0)
                    true
                }
                R.id.navigation_circle -> {
                    setTabColor(1)
                    true
                }
                R.id.navigation_home -> {
                    setTabColor(2)
                    true
                }
                R.id.navigation_news -> {
                    setTabColor(3)
                    true
                }
                R.id.navigation_person -> {
                    setTabColor(4)
                    // Opening the personal tab also asks listeners to refresh user info.
                    RxBusTools.getDefault().post(EventMap.UpdateUserInfoEvent())
                    true
                }
                else -> false
            }

        }


    override fun initViews(savedInstanceState: Bundle?) {
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)

        // Clearing the tint list keeps the menu icons' own colours.
        navigation.itemIconTintList = null
        BottomNavigationViewHelper.disableShiftMode(navigation)

        val adapter = MainFragmentAdapter(supportFragmentManager, fgList)
        vp_main.adapter = adapter
        // With a limit of 4 on either side of the current page, none of the five pages is
        // destroyed when switching tabs.
        vp_main.offscreenPageLimit = 4
        // Starts on the first tab so the pager and the status bar style agree from launch.
        setTabColor(0)
        navigation.labelVisibilityMode = LABEL_VISIBILITY_LABELED
    }

    private fun initBadge() {
        // The menu view is the bar's first child; its child at 3 is the fourth item, the news tab,
        // which gets the badge.
        val menuView = navigation.getChildAt(0) as BottomNavigationMenuView
        val tab = menuView.getChildAt(3) as BottomNavigationItemView
        val badge = LayoutInflater.from(this)
            .inflate(R.layout.im_badge, menuView, false)
        tvBadge = badge.findViewById(R.id.tv_badge)
        tab.addView(badge)
        tab.visibility = View.VISIBLE
    }


    override fun initData() {
        checkAppVersion()
        checkjinbi()
        // Location is uploaded only when fine location is already granted; before Android M that
        // permission is granted at install, so the check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            if (permission == PackageManager.PERMISSION_GRANTED) {
                uploadLocation()
            }
        } else {
            uploadLocation()
        }
        initBadge()
    }

    fun setTabColor(index: Int) {
        vp_main.setCurrentItem(index)
        // Tabs 0 to 3 get a pale status bar with dark icons; any other index, here the personal
        // tab, gets a blue bar with light icons.
        if (index == 0 || index == 1 || index == 2 || index == 3) {
            setMiuiStatusBar(Color.parseColor("#F4F8FB"))
            QMUIStatusBarHelper.setStatusBarLightMode(this)

        } else {
            setMiuiStatusBar(Color.parseColor("#00BBF1"))
            QMUIStatusBarHelper.setStatusBarDarkMode(this)
        }

    }

    override fun onResume() {
        super.onResume()
        // Refreshes user info every time the activity returns to the foreground.
        RxBusTools.getDefault().post(EventMap.UpdateUserInfoEvent())
        // The floating window is shown only when a room id is stored and the websocket service is
        // running; otherwise it is hidden.
        if (!TextUtils.isEmpty(SPUtils.getString("room_id")) && JWebSocketClientService.isServiceRunning()) {
            FloatWindow.get().show()
        } else {
            FloatWindow.get().hide()
        }
    }

    //----------------------------------------------------------------------APP更新版本号-----------------------------------------
    private fun checkAppVersion() {
        // Sent as a JSON object with appId and versionCode; the server decides whether an update
        // exists.
        val params = mapOf(
            "appId" to AppUtils.getPackageName(this),
            "versionCode" to AppUtils.getVersionCode(this)
        )
        val body = RequestBody.create(
            MediaType.parse("application/json"),
            Gson().toJson(params)
        )
        HttpClientUtils.Builder.getCoomonHttp()
            .checkAppVersion(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<BaseResponseMelon<checkUpdateBean>> { response ->
                if (response.code == 200) {
                    // Update details are stored in DownloadKey before the dialog is shown.
                    DownloadKey.apkUrl = response.data.path
                    DownloadKey.version = response.data.versionName
                    // A '#' in the server text becomes a line break, so "Fixes#Speedups" shows on
                    // two lines.
                    DownloadKey.msg = response.data.content.replace("#", "\n")
                    UpdateFragment.getInstance()
                        .show(supportFragmentManager, "")
                } else {
                    LogUtils.e(response.msg)
                }
            }, Consumer {
                ToastUtils.showError(this@MainActivity, "网络连接错误")
            })
    }

    private fun checkjinbi() {
        HttpClientUtils.Builder.getCoomonHttp()
            .findTodayLoginAward()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<BaseResponseMelon<jinbiBean>> { response ->
            if (response.code == 200) {

                // The award fields are packed into the fragment tag joined by "&&", e.g. 10,
                // "a.png" and "Welcome" give "10&&a.png&&Welcome".
                GetGoldCoinsFragment.getInstance()
                    .show(
                        supportFragmentManager,
                        "${response.data.awardNum}&&${response.data.awardImg}&&${response.data.showMsg}"
                    )

            } else {
                LogUtils.e(response.msg)
            }
        }, Consumer {
            ToastUtils.showError(this@MainActivity, "网络连接错误")
        })
    }

    private fun uploadLocation() {
        GPSUtils.getInstance(this)
            .getLngAndLat(object : GPSUtils.OnLocationResultListener {
                override fun onLocationResult(location: Location?) {
                    LogUtils.e("location_latitude = ${location!!.latitude}")
                    LogUtils.e("location_longitude= ${location.longitude}")
                    // Coordinates are saved as "latitude,longitude", e.g. 31.2 and 121.4 give
                    // "31.2,121.4".
                    SPUtils.put(
                        "xy",
                        location.latitude.toString() + "," + location.longitude.toString()
                    )
                    // The global request headers are replaced with the token and the new
                    // coordinates, so later requests carry the location.
                    HttpConfig.setHeaders(
                        mapOf(
                            "user_token" to SPUtils.getString("user_token"),
                            "warpWeft" to SPUtils.getString("xy")
                        )
                    )
                    if (!TextUtils.isEmpty(SPUtils.getString("xy"))) {
                        HttpClientUtils.Builder.getCoomonHttp()
                            .updatewarpWeftAndNowCityByUserId(SPUtils.getString("xy"))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer<BaseResponseMelon<Any>> { response ->
                            if (response.code != 200) {
                                response.msg
                            }
                        }, Consumer {
                            ToastUtils.showError(this@MainActivity, "网络连接错误")
                        })
                    }


                    // The listener is removed after the first result, so the location is uploaded
                    // once per call.
                    GPSUtils.getInstance(this@MainActivity).removeListener()
                }

                override fun OnLocationChange(location: Location?) {
                }
            })
    }


    override fun onEvent(baseEvent: EventMap.BaseEvent?) {
        if (baseEvent is EventMap.JumpLoginEvent) {
            SPUtils.remove("user_token")
            // After the token is cleared, the app's launch activity is started again with
            // CLEAR_TOP, which removes activities stacked above it when it is already in the back
            // stack.
            val intent = packageManager.getLaunchIntentForPackage(packageName)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }
        if (baseEvent is EventMap.UpdateNewsNumEvent) {
            // Counts above 99 show as "99+", so 150 shows "99+" and 7 shows "7"; a count of 0
            // hides the badge.
            val num = if (baseEvent.num > 99) "99+" else baseEvent.num.toString()
            if (baseEvent.num == 0) {
                tvBadge.visibility = View.GONE
            } else {
                tvBadge.visibility = View.VISIBLE
            }
            tvBadge.text = num
        }
    }

    override fun onBackPressed() {
        val now = System.currentTimeMillis()
        // Pressing back at 10000 ms shows the toast; pressing again at 11500 ms gives a difference
        // of 1500, which is not over 2000, so the app exits.
        if (now - mPressedTime > 2000) {//比较两次按键时间差
            ToastUtils.showToast(this, "再按一次退出程序")
            mPressedTime = now
        } else {//退出程序
            finish()
            // Ends the whole process after the activity finishes, not just this screen.
            System.exit(0)
        }
    }
}
