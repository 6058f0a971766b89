package com.bribetix.expansion.bean;

/**
 * Plain stand-in for the TTT RTC voice SDK's RemoteAudioStats (statistics bean; no field is read by the app).
 */
public class RemoteAudioStats {
}
