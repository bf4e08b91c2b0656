// Stand-in for the IM client SDK's upload callback (the SDK is not served).
package cn.wildfirechat.remote;

public interface UploadMediaCallback {
    void onSuccess(String url);

    void onProgress(long current, long total);

    void onFail(int errorCode);
}
