package com.quaviTec.model;

/**
 * An action of the chat views, posted on EventBus for ChatModule.
 */
public class MessageActionEvent {
    private final String action;

    public MessageActionEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
