/*
 * Shows the signed-in user's profile screen. initData asks the presenter for the user by token,
 * and setUserInfoByToken fills the header, counters and badges. It also stores the bean and the
 * member flag, which later taps read. initView wires each row to an activity or web page. The
 * customer service row goes through the presenter, and its reply in setServiceUserList opens a
 * chat with the first listed agent. An UpdateUserInfoEvent in onEvent refetches the profile, and
 * an expired-login message in showErrorMsg posts a JumpLoginEvent.
 */
package com.pelvino.zhanghuan.module.personal

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.ServiceUserListBean
import com.pelvino.zhanghuan.domin.UserInfoByTokenBean
import com.pelvino.zhanghuan.domin.UserInfoRedis
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.module.CommonWebActivity
import com.pelvino.zhanghuan.module.dynamic.MyDynamicActivity
import com.pelvino.zhanghuan.module.news.MailListActivity
import com.pelvino.zhanghuan.module.news.SingleChatActivity
import com.pelvino.zhanghuan.module.setting.SettingActivity
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.hankkin.library.utils.RxBusTools
import com.hankkin.library.utils.SPUtils
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpFragment
import com.qmuiteam.qmui.widget.QMUITopBar

class PersonFragment : BaseMvpFragment<PersonalContract.IPresenter>(),PersonalContract.IView {
    /**
     * Copied from the last loaded profile and passed to the visitor page; it stays false until
     * setUserInfoByToken has run once.
     */
    private var memberFlag:Boolean=false
    /**
     * Null until the first profile arrives; editInfo relies on this to ignore edit taps before
     * then.
     */
    private var mUser: UserInfoByTokenBean? = null
    override fun registerPresenter(): Class<PersonPresenter> {
        return PersonPresenter::class.java
    }

    override fun initData() {
        // Starts the profile fetch; setUserInfoByToken is the view callback that renders what
        // comes back.
        presenter.findUserInfoByToken()
    }

    override fun initView() {
        view.findViewById<QMUITopBar>(R.id.topbar).setTitle("我的")

        //设置按钮
        view.findViewById<QMUITopBar>(R.id.topbar).addRightImageButton(R.mipmap.icon_shezhi, R.id.pass).setOnClickListener { startActivity(Intent(activity, SettingActivity::class.java)) }
        //我的充值中心
        view.findViewById<RelativeLayout>(R.id.rl_my_czzx).setOnClickListener {
            startActivity(Intent(activity, RechargeActivity::class.java))
        }
        //我的收入
        view.findViewById<RelativeLayout>(R.id.rl_my_sr).setOnClickListener {
            startActivity(Intent(activity, MyIncomeActivity::class.java))
        }
        //我的等级
        view.findViewById<RelativeLayout>(R.id.rl_my_dj).setOnClickListener {
            startActivity(Intent(activity, MyGradeActivity::class.java))
        }
        //我的背包
        view.findViewById<RelativeLayout>(R.id.rl_my_bb).setOnClickListener {
            // This row and the other web rows using activity!! need the fragment to be attached
            // when the tap lands; the fans row instead skips the call when activity is null.
            CommonWebActivity.loadUrl(activity!!, "http://app.demo.example/html/knapsack.html", "")
        }
        //兑换商城
        view.findViewById<RelativeLayout>(R.id.rl_my_dhsc).setOnClickListener {
            CommonWebActivity.loadUrl(activity!!, "http://app.demo.example/html/moye/exchangeMall.html", "")
        }
        //联系客服
        view.findViewById<RelativeLayout>(R.id.rl_my_lxgf).setOnClickListener {
            // The reply is handled in setServiceUserList, which checks the list before opening a
            // chat.
            presenter.getServiceUserList(SPUtils.getString("user_id"))
        }
        //跳转个人信息
        view.findViewById<LinearLayout>(R.id.ll_user_info).setOnClickListener {
            var intent = Intent(activity, UserInfoActivity::class.java);
            intent.putExtra("userid", SPUtils.getString("user_id"));
            startActivity(intent);
        }
        //联系人
        view.findViewById<LinearLayout>(R.id.ll_good_friend).setOnClickListener {
            var intent = Intent(activity, MailListActivity::class.java);
            // The same MailListActivity serves contacts and follows; the "type" extra selects the
            // list, 0 here and 1 for the follow row.
            intent.putExtra("type", 0);
            startActivity(intent);
        }

        //关注
        view.findViewById<LinearLayout>(R.id.ll_follow).setOnClickListener {
            var intent = Intent(activity, MailListActivity::class.java);
            intent.putExtra("type", 1);
            startActivity(intent);
        }

        //被关注
        view.findViewById<LinearLayout>(R.id.ll_fans).setOnClickListener {
            activity?.let { activity ->
                CommonWebActivity.loadUrl(activity, "http://app.demo.example/view/visitor.html", false, memberFlag)
            }
        }
        //查看订单
        view.findViewById<RelativeLayout>(R.id.rl_order_center).setOnClickListener {
            startActivity(Intent(activity, OrderCenterActivity::class.java))
        }
        //神认证
        view.findViewById<RelativeLayout>(R.id.rl_god_certification).setOnClickListener {
            startActivity(Intent(activity, GodCertificationActivity::class.java))
        }
        //我的钱包
        view.findViewById<RelativeLayout>(R.id.rl_my_wallet).setOnClickListener {
            startActivity(Intent(activity, MyWalletActivity::class.java))
        }

        //跳转个人信息
        view.findViewById<LinearLayout>(R.id.ll_user_info).setOnClickListener {
            // setOnClickListener keeps only the last listener set on a view, so this handler
            // replaces the one set on ll_user_info above, and a tap opens the editor.
            editInfo()
        }

        //编辑个人信息
        view.findViewById<ImageView>(R.id.img_edit_peron_info).setOnClickListener {
            editInfo()
        }
        //设置
        view.findViewById<ImageView>(R.id.img_setting).setOnClickListener {
            startActivity(Intent(activity, SettingActivity::class.java))
        }
        //vipcenter
        view.findViewById<RelativeLayout>(R.id.rl_vip_center).setOnClickListener {
            startActivity(Intent(activity, VipCenterActivity::class.java))
        }
        //技能
        view.findViewById<RelativeLayout>(R.id.rl_my_skill).setOnClickListener {
            startActivity(Intent(activity, MySkillActivity::class.java))
        }
        //邀请好友
        view.findViewById<RelativeLayout>(R.id.rl_yqhy).setOnClickListener {
            CommonWebActivity.loadUrl(activity!!, "http://app.demo.example/view/invite.html", "","","")
        }
        //我的等级
        view.findViewById<RelativeLayout>(R.id.rl_my_level).setOnClickListener {
            CommonWebActivity.loadUrl(activity!!, "http://app.demo.example/view/level.html", "","","")
        }
        //我的动态
        view.findViewById<RelativeLayout>(R.id.rl_my_dynamic).setOnClickListener {
            startActivity(Intent(activity, MyDynamicActivity::class.java))
        }
    }

    private fun editInfo() {
        // Returns without opening anything while no profile has been loaded.
        val user = mUser ?: return
        // Forwards the cached profile fields so the editor starts from the current values;
        // iconAuthId is sent as an empty string.
        startActivity(Intent(activity, ModifyPersonalInfoActivity::class.java).putExtra("sex", user.sex).putExtra("age", user.age)
                .putExtra("signature", user.signature).putExtra("username", user.username).putExtra("iconUrl", user.iconUrl).putExtra("iconAuthId", ""))
    }

    override fun isHasBus(): Boolean {
        return true
    }


    override fun getLayoutId(): Int {

        return R.layout.fragment_person
    }

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun setUserInfoByToken(data: UserInfoByTokenBean) {
        // Caches the avatar URL in shared preferences under "head_portrait" before drawing it as a
        // circle.
        SPUtils.put("head_portrait", data.iconUrl)
        ImageLoaderManager.loadCircleImage(activity, data.iconUrl
                ,view.findViewById(R.id.img_user_pic))
        view.findViewById<TextView>(R.id.img_user_name).setText(data.username)
        view.findViewById<TextView>(R.id.img_user_id).setText("ID：" + data.dyId)
        view.findViewById<TextView>(R.id.tv_attention_num).setText(data.followNum)
        view.findViewById<TextView>(R.id.tv_bei_attention_num).setText(data.funNum)
        view.findViewById<TextView>(R.id.tv_visitor_num).setText(data.hisVisitNum)
        // A level of 3, for example, is shown as "LV3".
        view.findViewById<TextView>(R.id.tv_level).setText("LV" + data.level)

        view.findViewById<TextView>(R.id.tv_age).setText(data.age.toString() + "岁")
        // INVISIBLE keeps the badge's space in the layout, so hiding it does not shift the
        // neighbouring views.
        view.findViewById<TextView>(R.id.tv_auth).visibility = if (data.certFlag) View.VISIBLE else View.INVISIBLE
        // The certification row and the skill row are exact opposites. With certFlag,
        // userFinishedFlag and myQualiFlag all true, skills are shown and certification is gone.
        // If any flag is false, for example certFlag true but userFinishedFlag false,
        // certification shows and skills are hidden.
        view.findViewById<RelativeLayout>(R.id.rl_god_certification).visibility = if (data.certFlag && data.userFinishedFlag && data.myQualiFlag) View.GONE else View.VISIBLE
        view.findViewById<RelativeLayout>(R.id.rl_my_skill).visibility = if (data.certFlag && data.userFinishedFlag && data.myQualiFlag) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.tv_vip).visibility = if (data.memberFlag) View.VISIBLE else View.INVISIBLE

        // Saved after the views are filled, so later taps on the fans row and the edit buttons use
        // the newest data.
        memberFlag = data.memberFlag
        mUser = data

        // Any sex value other than exactly "MALE" gets the female text and background.
        view.findViewById<TextView>(R.id.tv_sex).setText(if (data.sex == "MALE") "男" else "女")
        view.findViewById<LinearLayout>(R.id.ll_user_sex_bg).setBackgroundResource(
                if (data.sex == "MALE") R.drawable.shape_age_nan else R.drawable.shape_age_nv)
    }

    override fun setUserInRedisInfo(mUserInfoRedis: UserInfoRedis) {

    }

    override fun setServiceUserList(data: List<ServiceUserListBean>) {
        // An empty list only shows a toast; when there are agents, only the first entry, data[0],
        // is used.
        if (data.size == 0) {
            activity?.let { ToastUtils.showError(it, "当前暂无客服人员！") }
            return
        }
        // TextUtils.isEmpty treats both null and "" as missing, so a chat is never opened without
        // a session id.
        if (TextUtils.isEmpty(data[0].neteaseAccid)) {
            activity?.let { ToastUtils.showError(it, "当前客服人员 neteaseAccid 为空！") }
            return
        }
        var intent: Intent = Intent(activity, SingleChatActivity::class.java);
        intent.putExtra("sessionId", data[0].neteaseAccid);
        intent.putExtra("name", data[0].username)
        startActivity(intent);
    }

    /**
     * Only UpdateUserInfoEvent is handled; it refetches so the header reflects edits made
     * elsewhere; other events are ignored.
     */
    override fun onEvent(event: EventMap.BaseEvent) {
        when (event) {
            //更新个人信息
            is EventMap.UpdateUserInfoEvent -> {
                presenter.findUserInfoByToken()
            }

        }
    }

    override fun showErrorMsg(msg: String) {
        activity?.let { ToastUtils.showError(it, msg) }
        // This is an exact string match; any other message only shows the toast and does not
        // redirect to login.
        if (msg == "登录信息已失效，请重新登录") {
            //登录失效，跳转登录
            RxBusTools.getDefault().post(EventMap.JumpLoginEvent())
        }

    }
}
