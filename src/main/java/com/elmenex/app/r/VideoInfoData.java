/*
 * Mutable record of one video stream's width, height, delay, frame rate, bit rate and codec, with
 * a toString that lists every field.
 */
package com.elmenex.app.r;

public class VideoInfoData {
    public int width;
    public int height;
    public int delay;
    public int frameRate;
    public int bitRate;
    public int codec;

    public VideoInfoData(int width, int height, int delay, int frameRate, int bitRate, int codec) {
        this.width = width;
        this.height = height;
        this.delay = delay;
        this.frameRate = frameRate;
        this.bitRate = bitRate;
        this.codec = codec;
    }

    @Override
    public String toString() {
        // Output looks like VideoInfoData{mWidth=640, mHeight=360, mDelay=0, ...}, with an m
        // prefix that the field names themselves lack.
        StringBuilder builder = new StringBuilder();
        builder.append("VideoInfoData");
        builder.append("{");

        builder.append("mWidth=").append(width);

        builder.append(", ");
        builder.append("mHeight=").append(height);

        builder.append(", ");
        builder.append("mDelay=").append(delay);

        builder.append(", ");
        builder.append("mFrameRate=").append(frameRate);

        builder.append(", ");
        builder.append("mBitRate=").append(bitRate);

        builder.append(", ");
        builder.append("mCodec=").append(codec);

        builder.append("}");

        return builder.toString();
    }

    /**
     * Sets codec to 0 and takes every other field from its arguments.
     */
    public VideoInfoData(int width, int height, int delay, int frameRate, int bitRate) {
        this(width, height, delay, frameRate, bitRate, 0);
    }

}
