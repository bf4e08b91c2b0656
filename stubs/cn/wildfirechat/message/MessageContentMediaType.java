// Stand-in for the IM client SDK's media type of an upload (the SDK is not served).
package cn.wildfirechat.message;

public enum MessageContentMediaType {
    PORTRAIT(4);

    private final int value;

    MessageContentMediaType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
