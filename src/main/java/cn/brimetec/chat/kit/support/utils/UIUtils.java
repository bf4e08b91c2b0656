/*
 * Small helpers for building views in code.
 */
package cn.brimetec.chat.kit.support.utils;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class UIUtils {
    public static int dpToPx(Context context, int dp) {
        // Scales by the screen density and rounds the result; for example, 16 dp at density 2.75
        // gives 44 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The views one below the other. */
    public static LinearLayout column(Context context, View... views) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Views are added in argument order, with default layout params.
        for (View view : views) {
            layout.addView(view);
        }
        return layout;
    }
}
