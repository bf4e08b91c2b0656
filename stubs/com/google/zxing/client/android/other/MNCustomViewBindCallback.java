// Stand-in for the scanner library's custom view callback (not served).
package com.google.zxing.client.android.other;

import android.view.View;

public interface MNCustomViewBindCallback {
    void onBindView(View customView);
}
