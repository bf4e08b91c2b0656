// Stand-in for the IM client SDK's ChatManager (the SDK is not served): an in-memory client that
// keeps the users, the current user, the connection status, settings, conversations with their
// unread counts, friends and friend requests. What the IM server would send enters through the
// receive* methods, which only tests and the start example call.
package cn.wildfirechat.remote;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.ConversationInfo;
import cn.wildfirechat.model.ModifyMyInfoEntry;
import cn.wildfirechat.model.ModifyMyInfoType;
import cn.wildfirechat.model.UnreadCount;
import cn.wildfirechat.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ChatManager {
    public static final int STATUS_CONNECTING = 0;
    public static final int STATUS_CONNECTED = 1;
    public static final int STATUS_UNCONNECTED = -1;
    public static final int STATUS_TOKEN_INCORRECT = -2;
    public static final int ERROR_NOT_CONNECTED = -1;
    public static final int ERROR_NOT_FOUND = -2;
    /** Settings scope whose key is a user id and whose value "1" marks that user a favourite. */
    public static final int SCOPE_FAVOURITE_USER = 14;

    private static final ChatManager INSTANCE = new ChatManager();

    private final String clientId = UUID.randomUUID().toString();
    private final Map<String, UserInfo> users = new HashMap<>();
    private final Map<String, String> settings = new HashMap<>();
    private final Map<Conversation, ConversationInfo> conversations = new LinkedHashMap<>();
    private final Set<String> friends = new HashSet<>();
    private final List<OnConnectionStatusChangeListener> connectionListeners = new ArrayList<>();
    private final List<OnUserInfoUpdateListener> userInfoListeners = new ArrayList<>();
    private final List<OnReceiveMessageListener> messageListeners = new ArrayList<>();
    private final List<OnFriendUpdateListener> friendListeners = new ArrayList<>();
    private String userId;
    private int unreadFriendRequests;
    private Handler workHandler;

    public static ChatManager Instance() {
        return INSTANCE;
    }

    public String getClientId() {
        return clientId;
    }

    /** Returns the connection status that the attempt reached. */
    public int connect(String userId, String token) {
        // In this stub, listeners see CONNECTING and then the result before connect returns, while
        // the SDK connects to the server in the background.
        setStatus(STATUS_CONNECTING);
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            this.userId = null;
            return setStatus(STATUS_TOKEN_INCORRECT);
        }
        this.userId = userId;
        if (!users.containsKey(userId)) {
            users.put(userId, new UserInfo(userId));
        }
        return setStatus(STATUS_CONNECTED);
    }

    /** Clearing the session forgets what the client holds: users, settings, conversations, friends. */
    public void disconnect(boolean disablePush, boolean clearSession) {
        userId = null;
        if (clearSession) {
            users.clear();
            settings.clear();
            conversations.clear();
            friends.clear();
            unreadFriendRequests = 0;
        }
        setStatus(STATUS_UNCONNECTED);
    }

    private int setStatus(int status) {
        for (OnConnectionStatusChangeListener listener : new ArrayList<>(connectionListeners)) {
            listener.onConnectionStatusChange(status);
        }
        return status;
    }

    public void addOnConnectionStatusChangeListener(OnConnectionStatusChangeListener listener) {
        connectionListeners.add(listener);
    }

    public void removeOnConnectionStatusChangeListener(OnConnectionStatusChangeListener listener) {
        connectionListeners.remove(listener);
    }

    public void addUserInfoUpdateListener(OnUserInfoUpdateListener listener) {
        userInfoListeners.add(listener);
    }

    public void removeUserInfoUpdateListener(OnUserInfoUpdateListener listener) {
        userInfoListeners.remove(listener);
    }

    public void addOnReceiveMessageListener(OnReceiveMessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeOnReceiveMessageListener(OnReceiveMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void addFriendUpdateListener(OnFriendUpdateListener listener) {
        friendListeners.add(listener);
    }

    public void removeFriendUpdateListener(OnFriendUpdateListener listener) {
        friendListeners.remove(listener);
    }

    /** The current user's id, or null while not connected. */
    public String getUserId() {
        return userId;
    }

    /** Display name: the friend alias, else the display name, else the user id in brackets. */
    public String getUserDisplayName(UserInfo userInfo) {
        if (!TextUtils.isEmpty(userInfo.friendAlias)) {
            return userInfo.friendAlias;
        }
        return TextUtils.isEmpty(userInfo.displayName) ? "<" + userInfo.uid + ">" : userInfo.displayName;
    }

    /** A user unknown to the client gets a placeholder that holds only its id. */
    public UserInfo getUserInfo(String userId, String groupId, boolean refresh) {
        // groupId and refresh are ignored here. With refresh true, the SDK also asks the server
        // for the profile.
        UserInfo userInfo = users.get(userId);
        return userInfo != null ? userInfo : new UserInfo(userId);
    }

    public UserInfo getUserInfo(String userId, boolean refresh) {
        return getUserInfo(userId, null, refresh);
    }

    public List<UserInfo> getUserInfos(List<String> userIds, String groupId) {
        List<UserInfo> result = new ArrayList<>();
        for (String id : userIds) {
            result.add(getUserInfo(id, groupId, false));
        }
        return result;
    }

    /** Users whose name, display name or mobile contains the keyword; all of them for "". */
    public List<UserInfo> searchUser(String keyword) {
        String key = keyword.toLowerCase(Locale.ROOT);
        List<UserInfo> result = new ArrayList<>();
        for (UserInfo user : users.values()) {
            for (String field : new String[]{user.name, user.displayName, user.mobile}) {
                if (field != null && field.toLowerCase(Locale.ROOT).contains(key)) {
                    result.add(user);
                    break;
                }
            }
        }
        return result;
    }

    /** A one-to-one conversation is titled with the user's display name, others with their target. */
    public String getConversationTitle(int conversationType, String target) {
        if (conversationType == Conversation.ConversationType.Single.getValue()) {
            return getUserDisplayName(getUserInfo(target, false));
        }
        return target;
    }

    public Handler getWorkHandler() {
        if (workHandler == null) {
            HandlerThread thread = new HandlerThread("workHandler");
            thread.start();
            workHandler = new Handler(thread.getLooper());
        }
        return workHandler;
    }

    /**
     * This stub applies the changes straight to the locally held profile, while the SDK sends them
     * to the server.
     */
    public void modifyMyInfo(List<ModifyMyInfoEntry> entries, GeneralCallback callback) {
        if (userId == null) {
            callback.onFail(ERROR_NOT_CONNECTED);
            return;
        }
        UserInfo me = users.get(userId);
        for (ModifyMyInfoEntry entry : entries) {
            if (entry.type == ModifyMyInfoType.Modify_DisplayName) {
                me.displayName = entry.value;
            } else if (entry.type == ModifyMyInfoType.Modify_Portrait) {
                me.portrait = entry.value;
            }
        }
        callback.onSuccess();
        notifyUserInfo(me);
    }

    public void setUserSetting(int scope, String key, String value, GeneralCallback callback) {
        if (userId == null) {
            callback.onFail(ERROR_NOT_CONNECTED);
            return;
        }
        settings.put(scope + "|" + key, value);
        callback.onSuccess();
    }

    public boolean isFavUser(String userId) {
        return "1".equals(settings.get(SCOPE_FAVOURITE_USER + "|" + userId));
    }

    /** Stores the file as uploaded media and answers with its address. */
    public void uploadMediaFile(String path, int mediaType, UploadMediaCallback callback) {
        File file = new File(path);
        if (userId == null || !file.isFile()) {
            callback.onFail(userId == null ? ERROR_NOT_CONNECTED : ERROR_NOT_FOUND);
            return;
        }
        callback.onProgress(file.length(), file.length());
        callback.onSuccess(Uri.fromFile(file).toString());
    }

    public boolean isMyFriend(String userId) {
        return friends.contains(userId);
    }

    public int getUnreadFriendRequestStatus() {
        return unreadFriendRequests;
    }

    /**
     * This stub only checks that the user is known and records no request, while the SDK sends the
     * request to the server.
     */
    public void sendFriendRequest(String userId, String reason, GeneralCallback callback) {
        if (this.userId == null) {
            callback.onFail(ERROR_NOT_CONNECTED);
        } else if (!users.containsKey(userId)) {
            callback.onFail(ERROR_NOT_FOUND);
        } else {
            callback.onSuccess();
        }
    }

    public void setFriendAlias(String userId, String alias, GeneralCallback callback) {
        UserInfo user = users.get(userId);
        if (this.userId == null || user == null) {
            callback.onFail(this.userId == null ? ERROR_NOT_CONNECTED : ERROR_NOT_FOUND);
            return;
        }
        user.friendAlias = alias;
        callback.onSuccess();
        notifyUserInfo(user);
    }

    /** Newest first. */
    public List<ConversationInfo> getConversationList(List<Conversation.ConversationType> types, List<Integer> lines) {
        List<ConversationInfo> result = new ArrayList<>();
        for (ConversationInfo info : conversations.values()) {
            if (types.contains(info.conversation.type) && lines.contains(info.conversation.line)) {
                result.add(0, info);
            }
        }
        return result;
    }

    public UnreadCount getUnreadCountEx(List<Conversation.ConversationType> types, List<Integer> lines) {
        UnreadCount count = new UnreadCount();
        for (ConversationInfo info : getConversationList(types, lines)) {
            count.unread += info.unreadCount.unread;
        }
        return count;
    }

    private void notifyUserInfo(UserInfo userInfo) {
        List<UserInfo> updated = new ArrayList<>();
        updated.add(userInfo);
        for (OnUserInfoUpdateListener listener : new ArrayList<>(userInfoListeners)) {
            listener.onUserInfoUpdate(updated);
        }
    }

    private void notifyFriends() {
        for (OnFriendUpdateListener listener : new ArrayList<>(friendListeners)) {
            listener.onFriendUpdate();
        }
    }

    /** The server sends a user's profile. */
    public void receiveUserInfo(UserInfo userInfo) {
        users.put(userInfo.uid, userInfo);
        notifyUserInfo(userInfo);
    }

    /** The server delivers an unread message in the conversation. */
    public void receiveMessage(Conversation conversation) {
        ConversationInfo info = conversations.remove(conversation);
        if (info == null) {
            info = new ConversationInfo(conversation);
        }
        info.unreadCount.unread++;
        conversations.put(conversation, info);
        for (OnReceiveMessageListener listener : new ArrayList<>(messageListeners)) {
            listener.onReceiveMessage(conversation);
        }
    }

    /** The server delivers a friend request from the user. */
    public void receiveFriendRequest(String fromUserId) {
        unreadFriendRequests++;
        notifyFriends();
    }

    /** The server reports that the user has become a friend. */
    public void receiveFriend(String userId) {
        friends.add(userId);
        notifyFriends();
    }
}
