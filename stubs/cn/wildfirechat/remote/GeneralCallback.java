// Stand-in for the IM client SDK's general callback (the SDK is not served).
package cn.wildfirechat.remote;

public interface GeneralCallback {
    void onSuccess();

    void onFail(int errorCode);
}
