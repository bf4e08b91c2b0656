// Stand-in for the scanner library's result callback (not served): 0 success, 1 failure, 2 cancel.
package com.google.zxing.client.android.other;

import android.content.Intent;

public interface MNScanCallback {
    void onActivityResult(int resultCode, Intent data);
}
