package cn.brimetec.chat.kit.support.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {
    private static final int THUMBNAIL_SIZE = 200;

    /**
     * Decodes the image at the path sampled down towards THUMBNAIL_SIZE on its longer side, or
     * returns null when the file is no image.
     */
    public static Bitmap generateThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int longer = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = Math.max(1, longer / THUMBNAIL_SIZE);
        return BitmapFactory.decodeFile(path, options);
    }
}
