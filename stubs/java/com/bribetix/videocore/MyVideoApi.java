package com.bribetix.videocore;

/**
 * Plain stand-in for the TTT RTC SDK's video settings: the configured frame rate.
 */
public class MyVideoApi {
    private static final MyVideoApi INSTANCE = new MyVideoApi();
    private final VideoConfig config = new VideoConfig();

    public static MyVideoApi getInstance() {
        return INSTANCE;
    }

    public VideoConfig getVideoConfig() {
        return config;
    }

    public static class VideoConfig {
        public int videoFrameRate = 15;
    }
}
