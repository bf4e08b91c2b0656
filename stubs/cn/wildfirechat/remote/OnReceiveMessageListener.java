// Stand-in for the IM client SDK's message listener (the SDK is not served): told of each
// conversation that a message arrives in.
package cn.wildfirechat.remote;

import cn.wildfirechat.model.Conversation;

public interface OnReceiveMessageListener {
    void onReceiveMessage(Conversation conversation);
}
