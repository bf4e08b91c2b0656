package cn.brimetec.chat.kit.support.utils;

import android.graphics.Bitmap;

import cn.brimetec.chat.kit.WfcUIKit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ThumbImageUtils {
    /**
     * Writes a thumbnail of the image into the app's cache dir as JPEG; null when the file is no
     * image or cannot be written.
     */
    public static File createThumbFile(String path) {
        Bitmap thumbnail = ImageUtils.generateThumbnail(path);
        if (thumbnail == null) {
            return null;
        }
        File file = new File(WfcUIKit.getWfcUIKit().getApplication().getCacheDir(),
                "thumb_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
