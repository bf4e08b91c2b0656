package com.elmenex.app.agora.engine;

/**
 * The channel that the screen is in, null when in none.
 */
public class ChannelState {
    public String channelName;

    public void reset() {
        channelName = null;
    }
}
