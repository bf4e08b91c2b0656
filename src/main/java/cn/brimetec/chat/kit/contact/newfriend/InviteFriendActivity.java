/*
 * Builds a screen with a reason field and a send button. A tap sends a friend request to the uid
 * of the userInfo extra with the typed reason. The screen closes on success and shows the error
 * code on failure.
 */
package cn.brimetec.chat.kit.contact.newfriend;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.brimetec.chat.kit.support.utils.UIUtils;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;
import cn.wildfirechat.remote.GeneralCallback;

/**
 * Sends a friend request, with the reason typed in, to the user handed in as "userInfo".
 */
public class InviteFriendActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present, because its uid is read when the button is tapped.
        UserInfo userInfo = getIntent().getParcelableExtra("userInfo");
        EditText reasonEditText = new EditText(this);
        reasonEditText.setHint("验证信息");
        Button sendButton = new Button(this);
        sendButton.setText("发送");
        // The reason is read at tap time and trimmed, so "  hi " is sent as "hi" and a blank field
        // sends an empty reason.
        sendButton.setOnClickListener(v -> ChatManager.Instance().sendFriendRequest(userInfo.uid, reasonEditText.getText().toString().trim(), new GeneralCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(InviteFriendActivity.this, "好友邀请已发送", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFail(int errorCode) {
                // On failure the screen stays open, so the user can send again.
                Toast.makeText(InviteFriendActivity.this, "发送失败: " + errorCode, Toast.LENGTH_SHORT).show();
            }
        }));
        setContentView(UIUtils.column(this, reasonEditText, sendButton));
    }
}
