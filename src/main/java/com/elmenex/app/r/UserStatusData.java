/*
 * Mutable per-user record for a call: the uid, the SurfaceView showing that user, a status code, a
 * volume and optional video stats; only videoInfo is private, behind a getter and setter.
 */
package com.elmenex.app.r;

import android.view.SurfaceView;

public class UserStatusData {
    public static final int STATUS_OFFLINE = 0;
    public static final int STATUS_ONLINE = 1;
    public static final int STATUS_BROADCASTING = 2;

    // 0 for initial state
    public static final int STATE_INITIAL = 0;

    public int uid;

    public SurfaceView view;

    /**
     * Boxed Integer, so status may be null, and toString then prints mStatus=null.
     */
    public Integer status;

    /**
     * Leaves videoInfo null, so getVideoInfo returns null until setVideoInfo is called.
     */
    public UserStatusData(int uid, SurfaceView view, Integer status, int volume) {
        this(uid, view, status, volume, null);
    }

    public UserStatusData(int uid, SurfaceView view, Integer status, int volume, VideoInfoData info) {
        this.uid = uid;
        this.view = view;
        this.status = status;
        this.volume = volume;
        this.videoInfo = info;
    }

    public int volume;

    private VideoInfoData videoInfo;

    public VideoInfoData getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfoData videoInfo) {
        this.videoInfo = videoInfo;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("UserStatusData");
        builder.append("{");

        // Masking with 0xFFFFFFFFL prints the uid as unsigned, so a uid of -1 shows as 4294967295;
        // videoInfo is not printed at all.
        builder.append("mUid=").append(uid & 0xFFFFFFFFL);

        builder.append(", ");
        builder.append("mView=").append(view);

        builder.append(", ");
        builder.append("mStatus=").append(status);

        builder.append(", ");
        builder.append("mVolume=").append(volume);

        builder.append("}");

        return builder.toString();
    }
}
