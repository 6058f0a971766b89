/*
 * Contract for a pull-to-refresh header that reports its visible height, follows drag deltas, acts
 * on release and resets when complete, using four state constants.
 */
package com.pelvino.zhanghuan.adapter.base;

interface BaseRefreshHeader {
        // 0 下拉刷新，1 释放立即刷新, 2 正在刷新, 3 刷新完成
        static final int STATE_NORMAL = 0;
        static final int STATE_RELEASE_TO_REFRESH = 1;
        static final int STATE_REFRESHING = 2;
        static final int STATE_DONE = 3;

        int getVisiableHeight();

        void onMove(float delta);

        boolean releaseAction();

        void refreshComplate();
}
