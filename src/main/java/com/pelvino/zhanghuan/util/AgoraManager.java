/*
 * Wraps a single TTTRtcEngine instance for voice-room audio. init creates the engine with an event
 * handler, then sets the channel profile, volume reporting, the audience role and the mixing
 * volume. joinChannel and leaveChannel bracket a session, and the role, mute and audio-mixing
 * methods pass straight through to the engine and return its result codes. The handler mostly
 * logs. It also turns nonzero volume reports into SpeakersEvent posts and the end of a mixed track
 * into a PlayMusicEvent for the next song index on RxBusTools.
 */
package com.pelvino.zhanghuan.util;

import android.content.Context;

import com.pelvino.zhanghuan.common.MusicConst;
import com.pelvino.zhanghuan.event.EventMap;
import com.hankkin.library.utils.LogUtils;
import com.hankkin.library.utils.RxBusTools;
import com.hankkin.library.utils.SPUtils;
import com.bribetix.expansion.bean.RtcStats;
import com.bribetix.wstechapi.TTTRtcEngine;
import com.bribetix.wstechapi.TTTRtcEngineEventHandler;

public class AgoraManager {

    private final static String TAG = "AgoraManager";

    /**
     * Written once under the class lock in getInstance. It is volatile so a thread that skips the
     * lock sees a fully built instance rather than a half-initialised one.
     */
    public static volatile AgoraManager sAgoraManager;

    /**
     * Double-checked locking: the outer null check avoids taking the lock on every call, and the
     * inner one stops two threads that both saw null from each creating an instance.
     */
    public static AgoraManager getInstance() {
        if (sAgoraManager == null) {
            synchronized (AgoraManager.class) {
                if (sAgoraManager == null) {
                    sAgoraManager = new AgoraManager();
                }
            }
        }
        return sAgoraManager;
    }

    /**
     * Engine callbacks. Each calls the superclass first and then logs; only the volume and
     * mixing-finished callbacks publish events for other parts of the app.
     */
    private TTTRtcEngineEventHandler mTTTRtcEventHandler = new TTTRtcEngineEventHandler() {
        @Override
        public void onUserJoined(long uid, int elapsed, int type) {
            super.onUserJoined(uid, elapsed, type);
            LogUtils.e(TAG, uid + "用户加入");
        }

        @Override
        public void onUserOffline(long uid, int reason) {
            super.onUserOffline(uid, reason);
            LogUtils.e(TAG, uid + "用户离开");
        }

        @Override
        public void onUserMuteAudio(long uid, boolean muted) {
            super.onUserMuteAudio(uid, muted);
            LogUtils.e(TAG, uid + "把静音设置为了" + muted);
        }

        @Override
        public void onJoinChannelSuccess(String channel, long uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            LogUtils.e(TAG, uid + "加入" + channel + "频道");
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
            LogUtils.e(TAG, "onLeaveChannel");
        }

        @Override
        public void onAudioVolumeIndication(long uid, int volume, int type) {
            super.onAudioVolumeIndication(uid, volume, type);
            LogUtils.e(TAG, uid + " 正在说话｜说话音量：" + volume);
            // A zero volume is skipped, so only uids with nonzero volume are reported as speaking.
            // For example, volume 0 for uid 42 posts nothing, while volume 35 posts
            // SpeakersEvent(42).
            if (volume == 0) return;
            RxBusTools.getDefault().post(new EventMap.SpeakersEvent(uid));
        }

        @Override
        public void onAudioMixingPlayFinish() {
            super.onAudioMixingPlayFinish();
            // Asks listeners to play the next track by index. With song_current_postion at 4, the
            // event carries 5; any wrap past the end of the list is left to the subscriber.
            RxBusTools.getDefault().post(new EventMap.PlayMusicEvent(MusicConst.song_current_postion + 1));
        }

        @Override
        public void onClientRoleChanged(long uid, int role) {
            super.onClientRoleChanged(uid, role);
            String roleStr = "";
            // Only used for the log text: roles 1 and 2 get their own labels, and any other value
            // is logged as audience.
            switch (role) {
                case 1:
                    roleStr = "主播";
                    break;
                case 2:
                    roleStr = "副播";
                    break;
                default:
                    roleStr = "观众";
                    break;
            }
            LogUtils.e(TAG, uid + "用户角色切换为" + roleStr);
        }

        @Override
        public void onError(int err) {
            super.onError(err);
            LogUtils.e(TAG, "错误：" + err);
        }
    };
    private TTTRtcEngine mTTTEngine;

    /**
     * Must run before any other method, since each of them dereferences mTTTEngine. If create or a
     * setup call throws, the exception is only printed, and mTTTEngine stays null or partly
     * configured.
     */
    public void init(Context context) {
        String appId = "YOUR_APP_ID";
        try {
            mTTTEngine = TTTRtcEngine.create(context, appId, false, mTTTRtcEventHandler);
            mTTTEngine.setChannelProfile(0); // 设置频道场景
            mTTTEngine.enableAudioVolumeIndication(300, 3);
            // A new engine starts as audience, matching the reset that leaveChannel performs.
            setClientRoleAudience();  // 设置客户端角色为观众

            // The starting mixing volume is 10; adjustVolume can change it later through the same
            // engine call.
            adjustVolume(10); //设置播放音频文件音量
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * channelId is not used. The uid comes from the stored "dy_id" string, which must be a decimal
     * int, or Integer.parseInt throws NumberFormatException, and that is not caught here. Returns
     * this so calls can be chained.
     */
    public AgoraManager joinChannel(String channelName, String channelId) {
        mTTTEngine.joinChannel("", channelName, Integer.parseInt(SPUtils.INSTANCE.getString("dy_id")));
        return this;
    }

    public int leaveChannel() {
        // Stops any mixed track first, then leaves; the caller receives the code from
        // leaveChannel, not the one from stopAudioMixing.
        mTTTEngine.stopAudioMixing();
        int ret = mTTTEngine.leaveChannel();
        // Back to audience on leaving (not on joining: the room may already have made its owner or a seated user
        // broadcaster before the service joins), so the next room starts as audience.
        setClientRoleAudience();  // 设置客户端角色为观众
        return ret;
    }

    /**
     * Returns the engine's result code unchanged and logs it together with the role change.
     */
    public int setClientRoleBroadcaster() {
        int ret = mTTTEngine.setClientRole(2);
        LogUtils.e(TAG, "设置用户角色为主播" + ret);
        return ret;
    }

    public int setClientRoleAudience() {
        int ret = mTTTEngine.setClientRole(3);
        LogUtils.e(TAG, "设置用户角色为观众" + ret);
        return ret;
    }


    /**
     * 关闭或打开本地音频传输。
     *
     * @param mute false:继续发送本地语音流 true: 停止发送本地语音流。
     */
    public int
    setMuteLocalAudioStream(boolean mute) {

        return mTTTEngine.muteLocalAudioStream(mute);
    }

    /**
     * 关闭或开启接收所有远端音频流。
     *
     * @param mute false:接收所有远端音频流。
     *             true:停止接收所有远端音频流。
     */
    public int setMuteRemoteAudioStream(boolean mute) {
        int ret = mTTTEngine.muteAllRemoteAudioStreams(mute);
        LogUtils.e(TAG, mute ? "停止接收所有远端音频流" : "继续接收所有远端音频流");
        return ret;
    }


    /**
     * 停止播放背景音乐
     */
    public int stopAudioMixing() {
        LogUtils.e(TAG, "停止播放");
        return mTTTEngine.stopAudioMixing();
    }

    /**
     * 获取背景音乐当前的播放进度。
     **/
    public int getAudioMixingCurrentPosition() {
        return mTTTEngine.getAudioMixingCurrentPosition();
    }

    /**
     * 播放本地背景音乐或在线音乐。
     *
     * @param fileName  音频文件的路径或地址
     * @param replace   是否用音频文件替换麦克风声音
     * @param loopback  是否仅在本地播放
     * @param startTime 播放音频文件的起始位置
     **/
    public int startAudioMixing(String fileName, boolean replace, boolean loopback, int startTime) {
        return mTTTEngine.startAudioMixing(fileName, replace, loopback, startTime);
    }

    /**
     * 获取背景音乐文件的时长。
     **/
    public int getAudioMixingDuration() {
        return mTTTEngine.getAudioMixingDuration();
    }

    /**
     * 暂停播放音频文件。
     **/
    public int pauseAudioMixing() {
        return mTTTEngine.pauseAudioMixing();
    }


    /**
     * 恢复播放音频文件。
     */
    public int resumeAudioMixing() {
        return mTTTEngine.resumeAudioMixing();
    }

    /**
     * 调整背景音乐的播放音量。
     *
     * @param volume 背景音乐的播放音量
     */
    public int adjustVolume(int volume) {
        return mTTTEngine.adjustAudioMixingVolume(volume);
    }


}
