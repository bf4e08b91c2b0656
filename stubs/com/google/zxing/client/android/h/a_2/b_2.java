// Stand-in for the scanner library's configuration builder (not served). The camera view is a
// device's and is not drawn here, so only the custom layout and its view callback are kept; the
// other settings style that view and are accepted as given.
package com.google.zxing.client.android.h.a_2;

public class b_2 {
    public int customLayoutId;
    public com.google.zxing.client.android.i.b_2 customViewCallback;

    public b_2 I(boolean value) {
        return this;
    }

    public b_2 E(boolean value) {
        return this;
    }

    public b_2 G(boolean value) {
        return this;
    }

    public b_2 F(boolean value) {
        return this;
    }

    public b_2 L(int value) {
        return this;
    }

    public b_2 K(int value) {
        return this;
    }

    public b_2 V(String value) {
        return this;
    }

    public b_2 W(String value) {
        return this;
    }

    public b_2 X(int value) {
        return this;
    }

    public b_2 T(String value) {
        return this;
    }

    public b_2 a0(boolean value) {
        return this;
    }

    public b_2 J(boolean value) {
        return this;
    }

    public b_2 b0(d_2 value) {
        return this;
    }

    public b_2 R(c_2 value) {
        return this;
    }

    public b_2 M(String value) {
        return this;
    }

    public b_2 P(int value) {
        return this;
    }

    public b_2 Q(int value) {
        return this;
    }

    public b_2 U(int value) {
        return this;
    }

    public b_2 O(boolean value) {
        return this;
    }

    public b_2 H(boolean value) {
        return this;
    }

    public b_2 Z(boolean value) {
        return this;
    }

    public b_2 S(int textSize, int rectHeight, int rectRadius, String textColor, String rectColor) {
        return this;
    }

    public b_2 Y(String maskColor, boolean showMask) {
        return this;
    }

    public b_2 N(int layoutId, com.google.zxing.client.android.i.b_2 callback) {
        customLayoutId = layoutId;
        customViewCallback = callback;
        return this;
    }

    public b_2 D() {
        return this;
    }
}
