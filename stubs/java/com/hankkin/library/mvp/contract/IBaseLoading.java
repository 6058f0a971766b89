package com.hankkin.library.mvp.contract;

/** Stand-in for the hankkin base library's view contract (not served by any registry): what every MVP view shows. */
public interface IBaseLoading {
    void showLoading();

    void hideLoading();

    void showErrorMsg(String msg);
}
