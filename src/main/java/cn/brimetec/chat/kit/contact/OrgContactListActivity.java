/*
 * Lists, by display name, the users the IM client returns for an empty search, and opens
 * UserInfoActivity with the tapped user. showUsers fills the users list and the adapter's rows in
 * the same order, so a row position indexes the matching UserInfo. Subclasses reuse showUsers and
 * contentLayout to change what is shown.
 */
package cn.brimetec.chat.kit.contact;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import cn.brimetec.chat.kit.support.utils.UIUtils;
import cn.brimetec.chat.kit.user.UserInfoActivity;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The users that the IM client knows; a tap opens the user's profile.
 */
public class OrgContactListActivity extends AppCompatActivity {
    /**
     * Protected so subclasses can add views above the list, as SearchPortalActivity does with its
     * search field.
     */
    protected LinearLayout contentLayout;
    private ArrayAdapter<String> adapter;
    private List<UserInfo> users = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, UserInfoActivity.class);
            // The UserInfo object itself is passed as the userInfo extra, which UserInfoActivity
            // reads back.
            intent.putExtra("userInfo", users.get(position));
            startActivity(intent);
        });
        contentLayout = UIUtils.column(this, listView);
        setContentView(contentLayout);
        showUsers(ChatManager.Instance().searchUser(""));
    }

    protected void showUsers(List<UserInfo> userInfos) {
        // The field is pointed at the new list before the adapter is refilled, so click positions
        // match the new rows.
        users = userInfos;
        adapter.clear();
        for (UserInfo userInfo : userInfos) {
            adapter.add(ChatManager.Instance().getUserDisplayName(userInfo));
        }
    }
}
