/*
 * Calls may come from any thread: the engine's state is read and written under its own lock, and
 * every callback runs on the main looper. The timed callbacks (volume ticks and the mixing end)
 * are called only after that lock is released.
 */
package com.bribetix.wstechapi;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bribetix.expansion.bean.RtcStats;

/**
 * Plain stand-in for the TTT RTC voice SDK engine (a device SDK: no audio is captured, sent or played here). It
 * keeps the channel, role and mute state and answers through the handler on the main thread: joining reports
 * onJoinChannelSuccess, leaving onLeaveChannel, a role change onClientRoleChanged. With volume indication on, a
 * broadcaster (role 1 or 2) in a channel whose microphone is not muted is reported speaking at a fixed moderate
 * level every interval. Audio mixing keeps the file, its real duration when readable (else 0) and a position in
 * ms that runs with the clock while playing; reaching the duration reports onAudioMixingPlayFinish.
 * Every method answers 0 (success).
 */
public class TTTRtcEngine {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int SPEAKING_LEVEL = 5;
    private final TTTRtcEngineEventHandler handler;
    private final Runnable volumeTick = this::reportVolume;
    private final Runnable mixingEnd = this::finishMixing;
    private int channelProfile;
    private int indicationInterval;
    private String channel;
    private long uid;
    private int role;
    private boolean localMuted;
    private boolean remoteMuted;
    private String mixingFile;
    private int mixingDuration;
    private long mixingPosition; // ms, as of mixingSince while playing
    private long mixingSince;
    private boolean mixingPlaying;
    private int mixingVolume;

    private TTTRtcEngine(TTTRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static TTTRtcEngine create(Context context, String appId, boolean flag, TTTRtcEngineEventHandler handler) {
        return new TTTRtcEngine(handler);
    }

    public synchronized int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public synchronized int enableAudioVolumeIndication(int interval, int smooth) {
        indicationInterval = interval;
        updateIndication();
        return 0;
    }

    public synchronized int joinChannel(String key, String channelName, long userId) {
        channel = channelName;
        uid = userId;
        long start = SystemClock.uptimeMillis();
        MAIN.post(() -> handler.onJoinChannelSuccess(channelName, userId, (int) (SystemClock.uptimeMillis() - start)));
        updateIndication();
        return 0;
    }

    public synchronized int leaveChannel() {
        if (channel != null) MAIN.post(() -> handler.onLeaveChannel(new RtcStats()));
        channel = null;
        updateIndication();
        return 0;
    }

    public synchronized int setClientRole(int clientRole) {
        role = clientRole;
        long userId = uid;
        MAIN.post(() -> handler.onClientRoleChanged(userId, clientRole));
        updateIndication();
        return 0;
    }

    public synchronized int muteLocalAudioStream(boolean mute) {
        localMuted = mute;
        updateIndication();
        return 0;
    }

    public synchronized int muteAllRemoteAudioStreams(boolean mute) {
        remoteMuted = mute;
        return 0;
    }

    private boolean speaking() {
        return indicationInterval > 0 && channel != null && (role == 1 || role == 2) && !localMuted;
    }

    private void updateIndication() {
        MAIN.removeCallbacks(volumeTick);
        if (speaking()) MAIN.postDelayed(volumeTick, indicationInterval);
    }

    private void reportVolume() {
        long userId;
        synchronized (this) {
            if (!speaking()) return;
            userId = uid;
            MAIN.postDelayed(volumeTick, indicationInterval);
        }
        handler.onAudioVolumeIndication(userId, SPEAKING_LEVEL, SPEAKING_LEVEL);
    }

    public int startAudioMixing(String file, boolean replace, boolean loopback, int startTime) {
        int duration = readDuration(file);
        synchronized (this) {
            mixingFile = file;
            mixingDuration = duration;
            mixingPosition = Math.max(0, startTime);
            mixingSince = SystemClock.uptimeMillis();
            mixingPlaying = true;
            scheduleMixingEnd();
        }
        return 0;
    }

    private static int readDuration(String file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Integer.parseInt(ms);
        } catch (RuntimeException unreadable) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public synchronized int stopAudioMixing() {
        mixingFile = null;
        mixingPlaying = false;
        MAIN.removeCallbacks(mixingEnd);
        return 0;
    }

    public synchronized int pauseAudioMixing() {
        if (mixingPlaying) {
            mixingPosition = position();
            mixingPlaying = false;
            MAIN.removeCallbacks(mixingEnd);
        }
        return 0;
    }

    public synchronized int resumeAudioMixing() {
        if (mixingFile != null && !mixingPlaying) {
            mixingSince = SystemClock.uptimeMillis();
            mixingPlaying = true;
            scheduleMixingEnd();
        }
        return 0;
    }

    public synchronized int getAudioMixingCurrentPosition() {
        return (int) position();
    }

    public synchronized int getAudioMixingDuration() {
        return mixingFile == null ? 0 : mixingDuration;
    }

    public synchronized int adjustAudioMixingVolume(int volume) {
        mixingVolume = volume;
        return 0;
    }

    private long position() {
        if (mixingFile == null) return 0;
        long at = mixingPosition + (mixingPlaying ? SystemClock.uptimeMillis() - mixingSince : 0);
        return mixingDuration > 0 ? Math.min(at, mixingDuration) : at;
    }

    private void scheduleMixingEnd() {
        MAIN.removeCallbacks(mixingEnd);
        if (mixingDuration > 0) MAIN.postDelayed(mixingEnd, mixingDuration - position());
    }

    private void finishMixing() {
        synchronized (this) {
            if (!mixingPlaying || mixingDuration <= 0) return;
            if (position() < mixingDuration) {
                scheduleMixingEnd();
                return;
            }
            mixingFile = null;
            mixingPlaying = false;
        }
        handler.onAudioMixingPlayFinish();
    }
}
