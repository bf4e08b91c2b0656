/*
 * Adds a search field above the contact list; after each edit, the list is replaced by the users
 * the IM client returns for the trimmed text.
 */
package cn.brimetec.chat.kit.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import cn.brimetec.chat.kit.contact.OrgContactListActivity;
import cn.wildfirechat.remote.ChatManager;

/**
 * The contact list with a search field: the list shows the users whose name matches it.
 */
public class SearchPortalActivity extends OrgContactListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate builds contentLayout and shows the first list, so it has to run before
        // the field is inserted.
        super.onCreate(savedInstanceState);
        EditText searchEditText = new EditText(this);
        searchEditText.setHint("搜索");
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The search runs on every change; clearing the field searches for "" again, the
                // same query the parent runs at start.
                showUsers(ChatManager.Instance().searchUser(s.toString().trim()));
            }
        });
        // Index 0 places the field above the list.
        contentLayout.addView(searchEditText, 0);
    }
}
