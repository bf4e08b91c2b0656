// Stand-in for the IM client SDK's media type of an upload (the SDK is not served).
package g.f.d;

public enum p_2 {
    PORTRAIT(4);

    private final int value;

    p_2(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
