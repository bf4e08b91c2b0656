package cn.brimetec.chat.kit;

import cn.wildfirechat.remote.ChatManager;

/**
 * The IM client that the kit and the app's modules use, set by the application at start-up.
 */
public class ChatManagerHolder {
    public static ChatManager gChatManager;
}
