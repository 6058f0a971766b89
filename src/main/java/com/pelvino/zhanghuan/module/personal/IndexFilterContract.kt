/*
 * Pairs a view and presenter: the presenter's qualiList request should end in setqualiList with
 * QuliListBean items.
 */
package com.pelvino.zhanghuan.module.personal

import com.pelvino.zhanghuan.domin.QuliListBean
import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.contract.IPresenterContract

interface IndexFilterContract {
    interface IView : IBaseLoading {
        fun setqualiList(data: MutableList<QuliListBean>)
    }

    interface IPresenter : IPresenterContract {
        fun qualiList()
    }
}
