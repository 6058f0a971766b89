/*
 * Voice-engine event callbacks, each with an empty body, so a subclass overrides only the events
 * it handles.
 */
package com.bribetix.wstechapi;

import com.bribetix.expansion.bean.LocalAudioStats;
import com.bribetix.expansion.bean.RemoteAudioStats;
import com.bribetix.expansion.bean.RtcStats;

/**
 * Plain stand-in for the TTT RTC voice SDK's event handler: callbacks that do nothing until overridden.
 */
public class TTTRtcEngineEventHandler {
    public void onJoinChannelSuccess(String channel, long uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onError(int err) {
    }

    public void onUserJoined(long uid, int identity, int elapsed) {
    }

    public void onUserOffline(long uid, int reason) {
    }

    public void onUserKicked(long uid, int reason) {
    }

    public void onUserMuteAudio(long uid, boolean muted) {
    }

    public void onAudioVolumeIndication(long uid, int volume, int type) {
    }

    public void onAudioMixingPlayFinish() {
    }

    public void onClientRoleChanged(long uid, int role) {
    }

    public void onReconnectServerFailed() {
    }

    public void onAudioRouteChanged(int routing) {
    }

    public void onLocalAudioStats(LocalAudioStats stats) {
    }

    public void onRemoteAudioStats(RemoteAudioStats stats) {
    }
}
