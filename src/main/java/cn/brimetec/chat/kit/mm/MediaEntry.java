/*
 * One image to preview; it is Serializable so that a list of entries can travel as an intent extra
 * to MMPreviewActivity.
 */
package cn.brimetec.chat.kit.mm;

import java.io.Serializable;

/**
 * One image to preview.
 */
public class MediaEntry implements Serializable {
    private String mediaUrl;

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }
}
