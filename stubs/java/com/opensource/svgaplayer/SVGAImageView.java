/*
 * Stand-in for the SVGA player's com.opensource.svgaplayer.SVGAImageView (a renderer; plain stand-in): an ImageView
 * that draws nothing of the animation. startAnimation() shows the view and, after a fixed PLAY_MILLIS per loop
 * (loops below 1 count as one), calls the callback's onFinished on the main thread; stopAnimation() cancels that.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    public static final long PLAY_MILLIS = 1000;

    private int loops;
    private SVGACallback callback;
    private SVGAVideoEntity videoItem;
    private final Runnable finish = () -> {
        if (callback != null) callback.onFinished();
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    /** Does nothing before setVideoItem. */
    public void startAnimation() {
        if (videoItem == null) return;
        removeCallbacks(finish);
        setVisibility(VISIBLE);
        postDelayed(finish, PLAY_MILLIS * Math.max(1, loops));
    }

    public void stopAnimation() {
        removeCallbacks(finish);
    }
}
