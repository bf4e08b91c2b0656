/*
 * Edits my alias for the user in the userId extra. The field is prefilled from that user's current
 * friendAlias, and the alias is saved through the IM client. The screen closes on success and
 * stays open with the error code on failure.
 */
package cn.brimetec.chat.kit.user;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.brimetec.chat.kit.support.utils.UIUtils;
import cn.wildfirechat.remote.ChatManager;
import cn.wildfirechat.remote.GeneralCallback;

/**
 * Sets my alias for the user handed in as "userId".
 */
public class SetAliasActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = getIntent().getStringExtra("userId");
        EditText aliasEditText = new EditText(this);
        aliasEditText.setText(ChatManager.Instance().getUserInfo(userId, false).friendAlias);
        Button saveButton = new Button(this);
        saveButton.setText("保存");
        // The alias is trimmed at tap time, so an empty or blank field sends an empty alias.
        saveButton.setOnClickListener(v -> ChatManager.Instance().setFriendAlias(userId, aliasEditText.getText().toString().trim(), new GeneralCallback() {
            @Override
            public void onSuccess() {
                finish();
            }

            @Override
            public void onFail(int errorCode) {
                // The screen stays open on failure, so the user can try again.
                Toast.makeText(SetAliasActivity.this, "设置备注失败: " + errorCode, Toast.LENGTH_SHORT).show();
            }
        }));
        setContentView(UIUtils.column(this, aliasEditText, saveButton));
    }
}
