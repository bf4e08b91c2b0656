package cn.brimetec.chat.kit.support.utils;

import android.content.Context;

public class UIUtils {
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
