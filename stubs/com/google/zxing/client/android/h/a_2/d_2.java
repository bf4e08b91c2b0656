// Stand-in for the scanner library's corner positions (not served).
package com.google.zxing.client.android.h.a_2;

public enum d_2 {
    Left
}
