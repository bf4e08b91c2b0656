/*
 * A LinearLayout subclass that adds nothing beyond a context-only constructor.
 */
package com.quaviTec;

import android.content.Context;
import android.widget.LinearLayout;

public class ChatLinearLayout extends LinearLayout {


    public ChatLinearLayout(Context context) {
        super(context);
    }
}
