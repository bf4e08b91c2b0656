// Stand-in for the IM client SDK's friend listener (the SDK is not served): told when friends or
// friend requests change.
package cn.wildfirechat.remote;

public interface OnFriendUpdateListener {
    void onFriendUpdate();
}
