// Stand-in for the IM client SDK's general callback (the SDK is not served): b is the failure.
package cn.wildfirechat.remote;

public interface t5 {
    void onSuccess();

    void b(int errorCode);
}
