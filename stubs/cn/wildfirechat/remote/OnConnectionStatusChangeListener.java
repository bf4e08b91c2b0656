// Stand-in for the IM client SDK's connection listener (the SDK is not served).
package cn.wildfirechat.remote;

public interface OnConnectionStatusChangeListener {
    void onConnectionStatusChange(int connectionStatus);
}
