/*
 * Puts a UserInfoFragment for the user in the intent as the screen's whole content.
 */
package cn.brimetec.chat.kit.user;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.wildfirechat.model.UserInfo;

/**
 * Hosts the profile of the user handed in as "userInfo".
 */
public class UserInfoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on first creation: after a recreation the fragment manager restores the
        // existing fragment, and replacing it would rebuild it needlessly.
        if (savedInstanceState == null) {
            UserInfo userInfo = getIntent().getParcelableExtra("userInfo");
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, UserInfoFragment.newInstance(userInfo, null))
                    .commit();
        }
    }
}
