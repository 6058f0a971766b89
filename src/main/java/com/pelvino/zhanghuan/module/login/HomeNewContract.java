package com.pelvino.zhanghuan.module.login;

import com.hankkin.library.mvp.contract.IBaseLoading;
import com.hankkin.library.mvp.contract.IPresenterContract;
import com.pelvino.zhanghuan.domin.IndexTypeBean;
import com.pelvino.zhanghuan.domin.IndexUserBean;

import java.util.List;

/** In Java so that its views may take the lists as List or as MutableList. */
public interface HomeNewContract {

    interface IView extends IBaseLoading {
        void setIndexList(List<IndexTypeBean> data);

        void setClassifyList(List<IndexTypeBean> data);

        void setIndexUserList(List<IndexUserBean> data);
    }

    interface IPresenter extends IPresenterContract {
        void getIndexList();

        void getClassifyList();

        void getIndexUserList(int pageIndex, int pageSize, String indexType);
    }
}
