// Stand-in for the scanner library's custom view callback (not served).
package com.google.zxing.client.android.i;

import android.view.View;

public interface b_2 {
    void a(View view);
}
