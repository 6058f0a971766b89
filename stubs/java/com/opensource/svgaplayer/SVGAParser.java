/*
 * Stand-in for the SVGA player's com.opensource.svgaplayer.SVGAParser (a renderer; plain stand-in): fetches the
 * animation file of a URL on a worker thread and hands an SVGAVideoEntity (or the failure) to the callback on the
 * main thread.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
    }

    public void parse(URL url, ParseCompletion callback) {
        new Thread(() -> {
            try (InputStream in = url.openStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                SVGAVideoEntity entity = new SVGAVideoEntity(bytes.toByteArray());
                mainHandler.post(() -> callback.onComplete(entity));
            } catch (IOException e) {
                mainHandler.post(callback::onError);
            }
        }, "SVGAParser").start();
    }
}
