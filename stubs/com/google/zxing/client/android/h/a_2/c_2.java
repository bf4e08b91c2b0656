// Stand-in for the scanner library's laser styles (not served).
package com.google.zxing.client.android.h.a_2;

public enum c_2 {
    Grid
}
