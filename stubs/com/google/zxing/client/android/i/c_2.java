// Stand-in for the scanner library's result callback (not served): 0 success, 1 failure, 2 cancel.
package com.google.zxing.client.android.i;

import android.content.Intent;

public interface c_2 {
    void a(int resultCode, Intent data);
}
