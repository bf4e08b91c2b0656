package com.elmenex.app;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import cn.brimetec.chat.kit.ChatManagerHolder;
import cn.brimetec.chat.kit.contact.ContactViewModel;
import cn.brimetec.chat.kit.conversationlist.ConversationListViewModel;
import cn.brimetec.chat.kit.conversationlist.ConversationListViewModelFactory;
import cn.wildfirechat.model.Conversation;

import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Arrays;
import java.util.Collections;

public class ChatBadgeModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

    private ReactContext reactContext;
    private ConversationListViewModel conversationListViewModel;

    private ReactActivity getReactActivity() {
        return (ReactActivity) getCurrentActivity();
    }

    private ContactViewModel contactViewModel;

    private int unreadMessageBadge = 0;
    private int unreadFriendRequestBadge = 0;

    public ChatBadgeModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        reactContext.addLifecycleEventListener(this);
    }

    private void triggerEmit() {
        WritableMap params = Arguments.createMap();
        params.putInt("unreadMessageBadge", unreadMessageBadge);
        params.putInt("unreadFriendRequestBadge", unreadFriendRequestBadge);
        this.getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("chatBadgeDidChange", params);
    }

    @ReactMethod
    public void connect(ReadableMap params,Promise promise){
        String id = params.getString("userId");
        String oms_id = params.getString("oms_id");
        String token = params.getString("WFToken");
        String oksToken = params.getString("oksToken");
        SharedPreferences sharedPref = this.reactContext.getSharedPreferences(
                "config", Context.MODE_PRIVATE);
        sharedPref.edit().putString("id", id).putString("token", token).putString("oms_id", oms_id).putString("oksToken", oksToken).apply();
        int resultCode = ChatManagerHolder.gChatManager.connect(id, token);
        promise.resolve(resultCode);
    }

    @ReactMethod
    public void disconnect(Promise promise){
        SharedPreferences sharedPref = this.reactContext.getSharedPreferences(
                "config", Context.MODE_PRIVATE);
        sharedPref.edit().clear().apply();
        ChatManagerHolder.gChatManager.disconnect(true,false);

        // 清理消息未读数
        unreadMessageBadge = 0;
        unreadFriendRequestBadge = 0;
        triggerEmit();
        promise.resolve(0);
    }

    @Override
    public void onHostResume() {
        if (conversationListViewModel == null) {
            getReactActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    conversationListViewModel = new ViewModelProvider(
                        getReactActivity().getViewModelStore(),
                        new ConversationListViewModelFactory(Arrays.asList(Conversation.ConversationType.Single, Conversation.ConversationType.Group, Conversation.ConversationType.Channel), Collections.singletonList(0)))
                        .get(ConversationListViewModel.class);

                    conversationListViewModel.unreadCountLiveData().observe(getReactActivity(), unreadCount -> {
                        if (unreadCount != null && unreadCount.unread > 0) {
                            unreadMessageBadge = 1;
                        } else {
                            unreadMessageBadge = 0;
                        }
                        triggerEmit();
                    });

                    contactViewModel = new ViewModelProvider(getReactActivity()).get(ContactViewModel.class);
                    contactViewModel.friendRequestUpdatedLiveData().observe(getReactActivity(), integer -> {
                        if (integer == null || integer == 0) {
                            unreadFriendRequestBadge = 0;
                        } else {
                            unreadFriendRequestBadge = 1;
                        }
                        triggerEmit();
                    });
                }
            });
        }
    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {
        // The next host activity gets its own view models and observers on resume.
        conversationListViewModel = null;
    }

    @NonNull
    @Override
    public String getName() {
        return "ChatBadgeModule";
    }


}
