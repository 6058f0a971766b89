package com.pelvino.zhanghuan.common;

/**
 * The background-music playback state shared by the music screens, the socket service and the voice engine.
 */
public class MusicConst {
    public static String song_name = "";
    public static String song_author = "";
    public static String song_url = "";
    /** Index of the playing song in the saved play list. */
    public static int song_current_postion = 0;
    /** Number of songs in the saved play list. */
    public static int song_total_postion = 0;
    public static boolean isPlay = false;
    public static boolean isPause = false;
}
