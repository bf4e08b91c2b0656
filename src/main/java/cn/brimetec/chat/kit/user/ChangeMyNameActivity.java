/*
 * Edits my display name. The field is prefilled from the current user's info, and the name is
 * saved through UserInfoViewModel.modifyMyInfo. The screen closes on success and shows the error
 * code otherwise.
 */
package cn.brimetec.chat.kit.user;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import cn.brimetec.chat.kit.support.utils.UIUtils;
import cn.wildfirechat.model.ModifyMyInfoEntry;
import cn.wildfirechat.model.ModifyMyInfoType;

import java.util.Collections;

/**
 * Changes my display name through the IM client.
 */
public class ChangeMyNameActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this activity, so it lives as long as the screen does.
        UserInfoViewModel userViewModel = ViewModelProviders.of(this).get(UserInfoViewModel.class);
        EditText nameEditText = new EditText(this);
        nameEditText.setText(userViewModel.getUserInfo(userViewModel.getCurrentUserId(), false).displayName);
        Button saveButton = new Button(this);
        saveButton.setText("保存");
        // Each tap starts a new request and attaches a new observer to its LiveData; the trimmed
        // text is sent as the only change.
        saveButton.setOnClickListener(v -> userViewModel.modifyMyInfo(Collections.singletonList(
                new ModifyMyInfoEntry(ModifyMyInfoType.Modify_DisplayName, nameEditText.getText().toString().trim())))
                .observe(this, result -> {
                    // isSuccess means the error code is 0; any other code is shown, and the screen
                    // stays open.
                    if (result.isSuccess()) {
                        finish();
                    } else {
                        Toast.makeText(this, "修改失败: " + result.getErrorCode(), Toast.LENGTH_SHORT).show();
                    }
                }));
        setContentView(UIUtils.column(this, nameEditText, saveButton));
    }
}
