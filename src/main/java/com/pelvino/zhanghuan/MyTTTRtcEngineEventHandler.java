/*
 * Receives the RTC engine's channel and audio callbacks and writes each one to the error log under
 * a single tag, without changing any state or calling back into the engine. The join, leave,
 * error, kick, user join and offline, reconnect failure, volume, mute and route callbacks each log
 * their key arguments. The two audio statistics callbacks have empty bodies. The context is stored
 * once at construction.
 */
package com.pelvino.zhanghuan;

import android.content.Context;

import com.hankkin.library.utils.LogUtils;
import com.bribetix.expansion.bean.LocalAudioStats;
import com.bribetix.expansion.bean.RemoteAudioStats;
import com.bribetix.expansion.bean.RtcStats;
import com.bribetix.wstechapi.TTTRtcEngineEventHandler;

/**
 * 引擎事件回调，记录频道内的各类事件
 */
public class MyTTTRtcEngineEventHandler extends TTTRtcEngineEventHandler {

    /**
     * Tag passed to every log call below, so these lines can be filtered together in the log
     * output.
     */
    public static final String TAG = "MyTTTRtcEngineEventHandler";

    private Context mContext;

    public MyTTTRtcEngineEventHandler(Context mContext){
        this.mContext = mContext;
    }

    /**
     * 加入频道成功
     */
    @Override
    public void onJoinChannelSuccess(String tttid, long uid, int elapsed) {
        // The tttid argument is printed as the channel, together with the uid that joined.
        LogUtils.e(TAG, "onJoinChannelSuccess.... channel ： "+ tttid + " | uid : " +uid);
    }


    /**
     * 退出频道回调函数
     * @param stats The statistics on the call.
     */
    @Override
    public void onLeaveChannel(RtcStats stats) {
        LogUtils.e(TAG, "onLeaveChannel...");
    }

    /**
     * 出错回调函数
     * @param err The error type.
     */
    @Override
    public void onError(int err) {
        LogUtils.e(TAG, "onError.... errorType ： "+ err);
    }


    /**
     * 用户被踢出频道
     */
    @Override
    public void onUserKicked(long uid, int reason) {
        LogUtils.e(TAG, "onUserKicked.... uid ： " + uid +"reason : " +reason);
    }

    /**
     * 用户加入频道的回调函数
     */
    @Override
    public void onUserJoined(long uid, int identity, int elapsed) {
        LogUtils.e(TAG, "onUserJoined.... uid ： " + uid + " | identity : " + identity);
    }

    /**
     * 用户离开频道回调函数
     */
    @Override
    public void onUserOffline(long uid, int reason) {
        LogUtils.e(TAG, "onUserOffline.... uid ： " + uid + " | reason : " + reason);
    }

    /**
     * 重连服务器失败
     */
    @Override
    public void onReconnectServerFailed() {
        LogUtils.e(TAG, "onReconnectServerFailed.... ");
    }

    /**
     * 提示频道内谁正在说话，以及说话者的音量
     */
    @Override
    public void onAudioVolumeIndication(long uid, int totalVolume, int vad) {
        // Only the uid is logged; totalVolume and vad are received but not recorded.
        LogUtils.e(TAG, "onAudioVolumeIndication: "+uid);
    }

    /**
     * 远端用户静音状态的回调函数
     * @param uid 用户 ID
     * @param ismuted 是否静音
     */
    @Override
    public void onUserMuteAudio(long uid, boolean ismuted) {
        // The message text says OnRemoteAudioMuted rather than the method name, so log searches
        // must use that text.
        LogUtils.e(TAG, "OnRemoteAudioMuted.... uid : " + uid + " | muted : " + ismuted);
    }

    @Override
    public void onAudioRouteChanged(int routing) {
        LogUtils.e(TAG, "onAudioRouteChanged.... routing : " + routing);
    }

    /**
     * Empty body: local audio statistics are received but neither logged nor stored.
     */
    @Override
    public void onLocalAudioStats(LocalAudioStats localAudioStats) {

    }

    /**
     * Empty body: remote audio statistics are received but neither logged nor stored.
     */
    @Override
    public void onRemoteAudioStats(RemoteAudioStats remoteAudioStats) {

    }
}
