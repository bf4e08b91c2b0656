// Stand-in for the IM client SDK's UnreadCount (the SDK is not served).
package cn.wildfirechat.model;

public class UnreadCount {
    public int unread;
}
