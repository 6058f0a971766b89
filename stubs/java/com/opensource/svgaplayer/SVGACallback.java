/*
 * Stand-in for the SVGA player's com.opensource.svgaplayer.SVGACallback (a renderer; plain stand-in): told about
 * the playback of an SVGAImageView. The stand-in only ever calls onFinished.
 */
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
