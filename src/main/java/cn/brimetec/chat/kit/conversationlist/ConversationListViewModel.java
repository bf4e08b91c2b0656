/*
 * Holds, for a fixed set of conversation types and lines, the conversation list and the total
 * unread count read from the IM client. The view model registers as a message listener on creation
 * and unregisters in onCleared. Each received message, and each first request for either LiveData,
 * rereads the value of every LiveData created so far. Each refresh rereads the whole list,
 * whichever conversation got the message.
 */
package cn.brimetec.chat.kit.conversationlist;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.ConversationInfo;
import cn.wildfirechat.model.UnreadCount;
import cn.wildfirechat.remote.ChatManager;
import cn.wildfirechat.remote.OnReceiveMessageListener;

import java.util.List;

/**
 * The conversations of the given types and lines, and their unread messages, given again on each
 * new message. Created through ConversationListViewModelFactory.
 */
public class ConversationListViewModel extends ViewModel implements OnReceiveMessageListener {
    /**
     * These are fixed for the view model's life; other types or lines need a new instance created
     * through the factory.
     */
    private final List<Conversation.ConversationType> types;
    private final List<Integer> lines;
    private MutableLiveData<UnreadCount> unreadCountLiveData;
    private MutableLiveData<List<ConversationInfo>> conversationListLiveData;

    public ConversationListViewModel(List<Conversation.ConversationType> types, List<Integer> lines) {
        super();
        this.types = types;
        this.lines = lines;
        ChatManager.Instance().addOnReceiveMessageListener(this);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        ChatManager.Instance().removeOnReceiveMessageListener(this);
    }

    public MutableLiveData<UnreadCount> unreadCountLiveData() {
        if (unreadCountLiveData == null) {
            unreadCountLiveData = new MutableLiveData<>();
            // Passing null forces an immediate read, since onReceiveMessage does not look at which
            // conversation changed.
            onReceiveMessage(null);
        }
        return unreadCountLiveData;
    }

    public MutableLiveData<List<ConversationInfo>> conversationListLiveData() {
        if (conversationListLiveData == null) {
            conversationListLiveData = new MutableLiveData<>();
            onReceiveMessage(null);
        }
        return conversationListLiveData;
    }

    @Override
    public void onReceiveMessage(Conversation conversation) {
        // Only LiveData that has been requested is filled, so a caller that wants only the list
        // does not trigger the unread count query.
        if (unreadCountLiveData != null) {
            unreadCountLiveData.setValue(ChatManager.Instance().getUnreadCountEx(types, lines));
        }
        if (conversationListLiveData != null) {
            conversationListLiveData.setValue(ChatManager.Instance().getConversationList(types, lines));
        }
    }
}
