package cn.brimetec.chat.kit.conversation;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.remote.ChatManager;

/**
 * The conversation handed in as "conversation", titled as the IM client titles it.
 */
public class ConversationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Conversation conversation = getIntent().getParcelableExtra("conversation");
        setTitle(ChatManager.Instance().getConversationTitle(conversation.type.getValue(), conversation.target));
    }
}
