/*
 * Bridges JavaScript calls into the chat SDK. It stores login values in the "config" preferences,
 * connects and disconnects through the global chat manager, and opens contact, conversation and
 * search screens from the application context. Once chatConnectionState runs, ChatManager reports
 * connection status changes to this module, which only logs them. initialize registers the module
 * with EventBus, and invalidate removes both that registration and the status listener. So
 * MessageActionEvents are relayed to JavaScript as device events only while the React instance is
 * alive.
 */
package com.quaviTec;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import cn.brimetec.chat.kit.contact.OrgContactListActivity;
import cn.brimetec.chat.kit.conversation.ConversationActivity;
import cn.brimetec.chat.kit.conversationlist.ConversationListViewModel;
import cn.brimetec.chat.kit.ChatManagerHolder;
import cn.brimetec.chat.kit.search.SearchPortalActivity;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.remote.ChatManager;
import cn.wildfirechat.remote.OnConnectionStatusChangeListener;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import com.quaviTec.model.MessageActionEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RNQuaviTecInputModule extends ReactContextBaseJavaModule implements OnConnectionStatusChangeListener {


    private ConversationListViewModel conversationListViewModel;
    private final ReactApplicationContext reactContext;
    public static final String RCT_MESSAGE_LIST_LOADED_ACTION = "oks.chat.messageLoaded";
    public static final String RCT_MESSAGE_TRANSFER_ACTION = "transferMessageAction";
    /**
     * JavaScript subscribes to this name through the device event emitter; onEvent emits it with
     * no payload.
     */
    private static final String MESSAGE_LIST_DID_LOAD_EVENT = "messageListDidLoad";
    public RNQuaviTecInputModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "ChatModule";
    }

    /**
     * 保存用户信息
     */
    @ReactMethod
    public void SaveUserInfo (ReadableMap userInfo){
        // Stores the values without connecting; userInfo writes the same keys and then also
        // connects. The map keys are renamed on the way in: userId becomes "id" and WFToken
        // becomes "token", while oms_id and oksToken keep their own names.
        Log.d("userInfo","con");
        String  userId = userInfo.getString("userId");
        String  oms_id = userInfo.getString("oms_id");
        String  WFToken = userInfo.getString("WFToken");
        String  oksToken = userInfo.getString("oksToken");
        SharedPreferences sharedPreferences = reactContext.getSharedPreferences("config", Context.MODE_PRIVATE);
        // apply() writes to disk in the background, but later reads through this SharedPreferences
        // instance see the new values at once.
        sharedPreferences.edit().putString("id", userId).putString("token", WFToken).putString("oms_id", oms_id)
                .putString("oksToken",oksToken).apply();
    }
    /**
     * 注册连接状态监听
     */
    @ReactMethod
    public void chatConnectionState(ReadableArray args){
        Log.d("chatConnectionState","chatConnectionState");
        // From here until invalidate removes it, ChatManager sends status changes to
        // onConnectionStatusChange.
        ChatManager.Instance().addOnConnectionStatusChangeListener(this);
    }

    /**
     * 获取客户端id
     */
    @ReactMethod
    public void clientId(Promise promise){
        // Resolves with an object such as {clientId: "..."} instead of a bare string, so
        // JavaScript must read result.clientId.
        WritableMap map = Arguments.createMap();
        map.putString("clientId", ChatManagerHolder.gChatManager.getClientId());
        promise.resolve(map);
    }

    /**
     * 通讯录
     */
    @ReactMethod
    public void contactShow(ReadableMap args){
        Intent intent = new Intent(reactContext,OrgContactListActivity.class);
        // The flag is needed because reactContext is not an Activity, and Android refuses to start
        // an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        reactContext.startActivity(intent);
    }
    /**
     *会话界面
     *接受参数 target 用户id  targetType  会话类型  single = 个人 其他 = 群
     *
     */
    @ReactMethod
    public void conversationActivity(ReadableMap args){
        // Only the exact, case-sensitive targetType "single" opens a one-to-one conversation. Any
        // other value, for example "Single" or "group", opens a Group conversation for the same
        // target id.
        String target = args.getString("target");
        String targetType = args.getString("targetType");
        Intent intent = new Intent(reactContext,ConversationActivity.class);
        Log.d("type",targetType);
        Log.d("target",target);
        intent.putExtra("conversation", targetType.equals("single") ? new Conversation(Conversation.ConversationType.Single,target):new Conversation(Conversation.ConversationType.Group,target));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        reactContext.startActivity(intent);
    }
    @ReactMethod
    public void disConnectChat(ReadableMap args){
        Log.d("disConnectChat","con111");
        // The connection is dropped first. Then the "config" and "moment" preference files are
        // cleared, which removes the id and token until SaveUserInfo or userInfo writes them
        // again.
        ChatManagerHolder.gChatManager.disconnect( true, false);
        SharedPreferences sharedPreferences = reactContext.getSharedPreferences("config", Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().apply();

        SharedPreferences momentSP = reactContext.getSharedPreferences("moment", Context.MODE_PRIVATE);
        momentSP.edit().clear().apply();

    }
    @Override
    public void onConnectionStatusChange(int connectionStatus) {
        // Only the numeric status is logged; nothing is sent on to JavaScript.
        Log.d("onConnection",String.valueOf(connectionStatus));
    }
    @ReactMethod
    public void messageMention(ReadableMap args){

    }
    @ReactMethod
    public void search(ReadableMap args){
        // Started with NEW_TASK for the same reason as in contactShow.
        Intent intent = new Intent(reactContext,SearchPortalActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        reactContext.startActivity(intent);
    }
    @ReactMethod
    public void sessionInfo(ReadableMap args){

    }
    @ReactMethod
    public void initMessages(ReadableArray args){}
    @ReactMethod
    public void userInfo(ReadableMap userInfo){
        // Writes the same preference keys as SaveUserInfo. The connect call below takes userId and
        // WFToken straight from the map and does not read them back from the preferences.
        Log.d("userInfo","con111");
        String  userId = userInfo.getString("userId");
        String  oms_id = userInfo.getString("oms_id");
        String  WFToken = userInfo.getString("WFToken");
        String  oksToken = userInfo.getString("oksToken");
        SharedPreferences sharedPreferences = reactContext.getSharedPreferences("config", Context.MODE_PRIVATE);
            sharedPreferences.edit().putString("id", userId).putString("token", WFToken).putString("oms_id", oms_id)
                    .putString("oksToken",oksToken).apply();
         ChatManagerHolder.gChatManager.connect(userId, WFToken);
    }
    @Override
    public void initialize() {
        super.initialize();
        // The guard is needed because EventBus throws if the same subscriber is registered twice,
        // so a repeated initialize would fail without it.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The React instance is gone: this module stops receiving events and status changes.
     */
    @Override
    public void invalidate() {
        // Removing both registrations stops EventBus and ChatManager from calling into a module
        // whose React context is being torn down.
        EventBus.getDefault().unregister(this);
        ChatManager.Instance().removeOnConnectionStatusChangeListener(this);
        super.invalidate();
    }

    /**
     * ThreadMode.MAIN delivers the event on the Android main thread, whichever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageActionEvent event) {
        // Only the message-list-loaded action is relayed to JavaScript; every other action is
        // ignored.
        if (event.getAction().equals(RCT_MESSAGE_LIST_LOADED_ACTION)) {
            getReactApplicationContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(MESSAGE_LIST_DID_LOAD_EVENT, null);
        }

    }
}
