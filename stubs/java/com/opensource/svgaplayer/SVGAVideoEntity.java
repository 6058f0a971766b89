/*
 * Stand-in for the SVGA player's com.opensource.svgaplayer.SVGAVideoEntity (a renderer; plain stand-in): the fetched
 * animation file, kept as bytes; the stand-in does not decode it.
 */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    final byte[] data;

    SVGAVideoEntity(byte[] data) {
        this.data = data;
    }
}
