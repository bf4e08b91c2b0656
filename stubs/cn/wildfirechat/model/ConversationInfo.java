// Stand-in for the IM client SDK's ConversationInfo (the SDK is not served): a conversation and
// its unread count.
package cn.wildfirechat.model;

public class ConversationInfo {
    public Conversation conversation;
    public UnreadCount unreadCount = new UnreadCount();

    public ConversationInfo(Conversation conversation) {
        this.conversation = conversation;
    }
}
