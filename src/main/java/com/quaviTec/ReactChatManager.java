/*
 * Exposes the chat SDK's ConversationListView to React Native as a native view type and declares
 * the direct events that view may send to JavaScript. React Native calls createViewInstance each
 * time the view is mounted. The manager then stores the context and the new view in fields and
 * gives the view the current activity. The string constants name events and actions.
 * getExportedCustomDirectEventTypeConstants turns only part of them into JavaScript callback
 * props.
 */
package com.quaviTec;

import cn.brimetec.chat.kit.conversationlist.ConversationListView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

import java.util.Map;

/**
 * 聊天窗口在ReactNative中展示的View Maneger
 * 该类不要进行改名，尤其是REACT_CLASS这个名字。
 */
public class ReactChatManager extends ViewGroupManager<ConversationListView> {
    /**
     * Only names put into the map in getExportedCustomDirectEventTypeConstants become direct
     * events. This one and others such as RCT_MENTION_EVENT_ACTION and ON_LOCATION_ACTION are not
     * registered there.
     */
    public static final String RCT_FILE_MESSAGE_EVENT_ACTION = "rctFileMessageEventAction";
    public static final String RCT_AVATAR_EVENT_ACTION = "onAvatarClick";  //点击头像回调
    public static final String RCT_MENTION_EVENT_ACTION = "mentionEvent"; //发送@回调
    public static final String RCT_CARD_EVENT_CLICK = "onMessageCardClick"; //发送card回调点击
    public static final String RCT_INPUT_CHANGE_ACTION = "onInputChange"; //输入框改变回调
    public static final String RCT_TRANSFER_EVENT_CLICK = "onTransferClick"; // 发送转账回调
    public static final String RCT_TRANSFER_MESSAGE_ACTION = "onTransferMessageClick";//转账信息回调
    public static final String ON_LOCATION_CLICK = "onLocationClick"; //地理位置点击
    public static final String RCT_INSTALL_MESSAGE_ACTION = "rctInstallMessageAction";
    public static final String RCT_INIT_MESSAGE_ACTION = "rctInitMessageAction"; //初次加载消息，跟react交互使用
    public static final String RCT_SUCCESS_MESSAGE_ACTION = "rctSuccessMessageAction"; //消息发送成功通知
    public static final String RCT_FROM_MESSAGE_ACTION = "rctFromMessageAction"; //转发消息回调
    public static final String RCT_IMAGE_PICKER_ACTION = "rctImagePickerAction";
    public static final String RCT_LOCATION_MESSAGE_EVENT_ACTION = "rctLocationMessageAction";
    public static final String RCT_HONG_BAO_EVENT_CLICK = "onHongBaoClick"; // 发送红包回调
    public static final String REACT_CLASS = "RNTChatListUI";
    private static final String ON_SEND_TEXT_EVENT = "onSendText";
    private static final String ON_IMAGE_CLICK_EVENT = "onImageClick";
    private static final String ON_SHOOT_CLICK_EVENT = "onShootClick";
    public static final String ON_IMAGES_EVENT = "onImages";
    private static final String ON_MESSAGE_ACTION_CLICK = "onMessageActionClick";
    private static final String ON_TEXT_LINK_CLICK_EVENT = "onTextLinkClick";
    public static final String LOAD_MORE_OLD_MESSAGE = "onLoadMoreOldMessages";
    private static final String ON_VOIP_CLICK_EVENT = "onVoipClick";
    public static final String ON_IMAGE_SAVE_EVENT = "onImageSave";
    public static final String ON_LOCATION_ACTION = "onLocationAction";
    public static final String ON_LOCATION_CLICK_EVENT = "onLocation";
    public static final String ON_FILE_CLICK_EVENT = "onFile";
    public static final String ON_FILE_SAVE_ACTION = "onFileSave";
    public static final String ON_MENTION = "onMention";

    /**
     * Starts as the application context, and each createViewInstance call replaces it with that
     * view's themed context.
     */
    private ReactContext mCallerContext;
    /**
     * Holds only the most recently created view; mounting a second instance overwrites the
     * reference to the first.
     */
    private ConversationListView conversationView;

    public ReactChatManager(ReactApplicationContext reactContext) {
        mCallerContext = reactContext;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Each of the 20 entries maps an event name to a registrationName equal to itself. So a
        // native "onSendText" event reaches the JavaScript prop onSendText, and a name left out of
        // this map cannot reach a prop.
        return MapBuilder.<String, Object>builder()
                .put(ON_SEND_TEXT_EVENT, MapBuilder.of("registrationName", ON_SEND_TEXT_EVENT))
                .put(ON_IMAGE_CLICK_EVENT, MapBuilder.of("registrationName", ON_IMAGE_CLICK_EVENT))
                .put(ON_SHOOT_CLICK_EVENT, MapBuilder.of("registrationName", ON_SHOOT_CLICK_EVENT))
                .put(ON_IMAGES_EVENT, MapBuilder.of("registrationName", ON_IMAGES_EVENT))
                .put(ON_MESSAGE_ACTION_CLICK, MapBuilder.of("registrationName", ON_MESSAGE_ACTION_CLICK))
                .put(ON_TEXT_LINK_CLICK_EVENT, MapBuilder.of("registrationName", ON_TEXT_LINK_CLICK_EVENT))
                .put(LOAD_MORE_OLD_MESSAGE, MapBuilder.of("registrationName", LOAD_MORE_OLD_MESSAGE))
                .put(ON_VOIP_CLICK_EVENT, MapBuilder.of("registrationName", ON_VOIP_CLICK_EVENT))
                .put(ON_IMAGE_SAVE_EVENT, MapBuilder.of("registrationName", ON_IMAGE_SAVE_EVENT))
                .put(ON_LOCATION_CLICK_EVENT, MapBuilder.of("registrationName", ON_LOCATION_CLICK_EVENT))
                .put(ON_FILE_CLICK_EVENT, MapBuilder.of("registrationName", ON_FILE_CLICK_EVENT))
                .put(ON_FILE_SAVE_ACTION, MapBuilder.of("registrationName", ON_FILE_SAVE_ACTION))
                .put(ON_LOCATION_CLICK, MapBuilder.of("registrationName", ON_LOCATION_CLICK))
                .put(ON_MENTION, MapBuilder.of("registrationName", ON_MENTION))
                .put(RCT_AVATAR_EVENT_ACTION, MapBuilder.of("registrationName", RCT_AVATAR_EVENT_ACTION))
                .put(RCT_CARD_EVENT_CLICK, MapBuilder.of("registrationName", RCT_CARD_EVENT_CLICK))
                .put(RCT_TRANSFER_EVENT_CLICK, MapBuilder.of("registrationName", RCT_TRANSFER_EVENT_CLICK))
                .put(RCT_INPUT_CHANGE_ACTION, MapBuilder.of("registrationName", RCT_INPUT_CHANGE_ACTION))
                .put(RCT_TRANSFER_MESSAGE_ACTION, MapBuilder.of("registrationName", RCT_TRANSFER_MESSAGE_ACTION))
                .put(RCT_HONG_BAO_EVENT_CLICK, MapBuilder.of("registrationName", RCT_HONG_BAO_EVENT_CLICK))
                .build();
    }

    @Override
    protected ConversationListView createViewInstance(ThemedReactContext reactContext) {
        // From here on, the field refers to the themed context of the view that was created last,
        // not to the application context.
        mCallerContext = reactContext;
        conversationView = new ConversationListView(mCallerContext);
        // getCurrentActivity may return null, and casting null passes null on to setActivity. A
        // host activity that is not a FragmentActivity makes this cast throw a ClassCastException.
        conversationView.setActivity((androidx.fragment.app.FragmentActivity) mCallerContext.getCurrentActivity());
        return conversationView;
    }
}
