package com.bribetix.videocore;

/**
 * Plain stand-in for the TTT RTC SDK's frame size.
 */
public class VideoSize {
    public int mWdith;
    public int mHeight;
}
