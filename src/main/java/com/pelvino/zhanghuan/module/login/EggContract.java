/*
 * Contract between a view and its presenter for activity lookups, break calls and jackpots. The
 * presenter side finds activity info by type or by id, runs breakegg, breakbox or breakqqiu with a
 * rule, room and button id, and loads a rule's jackpot. The view side receives each result through
 * its own setter, mostly as Lists.
 */
package com.pelvino.zhanghuan.module.login;

import com.hankkin.library.mvp.contract.IBaseLoading;
import com.hankkin.library.mvp.contract.IPresenterContract;
import com.pelvino.zhanghuan.domin.ActivityInfoBean;
import com.pelvino.zhanghuan.domin.ActivityTypeBean;
import com.pelvino.zhanghuan.domin.BreakEggBean;
import com.pelvino.zhanghuan.domin.BtnEggBean;
import com.pelvino.zhanghuan.domin.JackPotBean;
import com.pelvino.zhanghuan.domin.KnapsackGiftBean;
import com.pelvino.zhanghuan.domin.WinningRecordTimeBean;

import java.util.List;

/** In Java so that its views may take the lists as List or as MutableList. */
public interface EggContract {

    interface IView extends IBaseLoading {
        void setFindActivityByType(ActivityInfoBean data);

        void setFindByActivityId(List<ActivityTypeBean> data);

        /**
         * EggPresenter routes the results of all three break calls here, so one handler serves
         * breakegg, breakbox and breakqqiu alike.
         */
        void setBreakEggResult(List<BreakEggBean> data);

        void setJackPotGiftList(List<JackPotBean> data);

        void setWinningRecordList(List<WinningRecordTimeBean> data);

        void setFindJackpot(List<KnapsackGiftBean> data);

        void setButtonListByRuleId(List<BtnEggBean> data);
    }

    interface IPresenter extends IPresenterContract {
        void findActivityByType(String type);

        void findByActivityId(String activityId);

        /**
         * The three break methods share one parameter list: activityRuleId, roomId and breakButId,
         * all passed as strings.
         */
        void breakegg(String activityRuleId, String roomId, String breakButId);

        void breakbox(String activityRuleId, String roomId, String breakButId);

        void breakqqiu(String activityRuleId, String roomId, String breakButId);

        void findJackpot(String activityRuleId);
    }
}
