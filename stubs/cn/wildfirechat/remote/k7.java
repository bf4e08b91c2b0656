// Stand-in for the IM client SDK's upload callback (the SDK is not served): b is the failure.
package cn.wildfirechat.remote;

public interface k7 {
    void onSuccess(String url);

    void onProgress(long current, long total);

    void b(int errorCode);
}
