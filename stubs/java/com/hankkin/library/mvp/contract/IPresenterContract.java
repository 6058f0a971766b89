package com.hankkin.library.mvp.contract;

/**
 * Stand-in for the hankkin base library's presenter contract (not served by any registry): the screen that
 * creates the presenter attaches itself as the view and tells it when it is destroyed.
 */
public interface IPresenterContract {
    void registerMvpView(Object view);

    void onDestroy();
}
