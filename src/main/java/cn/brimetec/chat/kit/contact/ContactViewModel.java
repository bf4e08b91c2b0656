/*
 * Exposes the IM client's unread friend request status as LiveData, refreshed whenever the client
 * reports a friend update, and answers friend and favourite checks by asking the client directly.
 * The view model registers itself as a friend update listener on creation and unregisters in
 * onCleared, which ties the listener's life to this view model's life.
 */
package cn.brimetec.chat.kit.contact;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.wildfirechat.remote.ChatManager;
import cn.wildfirechat.remote.OnFriendUpdateListener;

public class ContactViewModel extends ViewModel implements OnFriendUpdateListener {
    private MutableLiveData<Integer> friendRequestUpdatedLiveData;

    public ContactViewModel() {
        super();
        ChatManager.Instance().addFriendUpdateListener(this);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        ChatManager.Instance().removeFriendUpdateListener(this);
    }

    /**
     * The number of unread friend requests, given again whenever friends or requests change.
     */
    public MutableLiveData<Integer> friendRequestUpdatedLiveData() {
        // The LiveData is created lazily and filled at once, so the first observer gets the
        // current status without waiting for an update.
        if (friendRequestUpdatedLiveData == null) {
            friendRequestUpdatedLiveData = new MutableLiveData<>();
            onFriendUpdate();
        }
        return friendRequestUpdatedLiveData;
    }

    public boolean isFriend(String userId) {
        return ChatManager.Instance().isMyFriend(userId);
    }

    public boolean isFav(String userId) {
        return ChatManager.Instance().isFavUser(userId);
    }

    @Override
    public void onFriendUpdate() {
        // Updates that arrive before anyone has asked for the LiveData are ignored; the status is
        // read fresh when the LiveData is first requested.
        if (friendRequestUpdatedLiveData != null) {
            friendRequestUpdatedLiveData.setValue(ChatManager.Instance().getUnreadFriendRequestStatus());
        }
    }
}
