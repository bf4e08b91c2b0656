/*
 * Robolectric tests that drive chat-kit screens against a connected ChatManager holding the users
 * alice and bob. Each test fills the shared intent and starts a screen through its whole setup
 * lifecycle. It then checks the title, a list, the client's stored data, a toast or the next
 * started activity. The helpers reach views by child position, so they rely on each screen's
 * layout order.
 */
package cn.brimetec.chat.kit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import cn.brimetec.chat.kit.contact.newfriend.InviteFriendActivity;
import cn.brimetec.chat.kit.conversation.ConversationActivity;
import cn.brimetec.chat.kit.search.SearchPortalActivity;
import cn.brimetec.chat.kit.user.*;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {
    /**
     * JUnit creates a fresh instance per test, so extras put here last only for one test, but
     * within a test they pile up across starts.
     */
    private final Intent intent = new Intent();

    @Before
    public void setUp() {
        // Reconnecting as me before each test, then storing Alice and Bob under the lowercase uids
        // alice and bob, gives every test the same known users.
        ChatManager.Instance().disconnect(false, true);
        ChatManager.Instance().connect("me", "token");
        for (String name : new String[]{"Alice", "Bob"}) {
            UserInfo user = new UserInfo(name.toLowerCase());
            user.displayName = name;
            ChatManager.Instance().receiveUserInfo(user);
        }
    }

    /**
     * setClass points the shared intent at the screen, and setup() runs create, start and resume.
     */
    private <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static ViewGroup content(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Expects the screen's root to hold the text field at child 0 and the confirming view at child
     * 1.
     */
    private static void submit(Activity activity, String text) {
        ((EditText) content(activity).getChildAt(0)).setText(text);
        content(activity).getChildAt(1).performClick();
    }

    @Test
    public void conversationIsTitledByTheClient() {
        intent.putExtra("conversation", new Conversation(Conversation.ConversationType.Single, "alice"));
        assertEquals("Alice", start(ConversationActivity.class).getTitle().toString());
    }

    @Test
    public void searchFindsUsersByNameAndOpensTheirProfile() {
        SearchPortalActivity search = start(SearchPortalActivity.class);
        ListView list = (ListView) content(search).getChildAt(1);
        assertEquals(2, list.getCount());
        ((EditText) content(search).getChildAt(0)).setText("bo");
        // Typing filters the list: "bo" matches Bob but not Alice.
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("bob", ((UserInfo) profile.getParcelableExtra("userInfo")).uid);
    }

    @Test
    public void nameAndAliasAreSavedThroughTheClient() {
        Activity changeName = start(ChangeMyNameActivity.class);
        submit(changeName, "Me too");
        assertEquals("Me too", ChatManager.Instance().getUserInfo("me", false).displayName);
        assertTrue(changeName.isFinishing());

        // The userId extra is added only now, after ChangeMyNameActivity, which edited the
        // connected user me, has been started.
        intent.putExtra("userId", "bob");
        Activity alias = start(SetAliasActivity.class);
        submit(alias, "Bobby");
        assertEquals("Bobby", ChatManager.Instance().getUserDisplayName(ChatManager.Instance().getUserInfo("bob", false)));
        assertTrue(alias.isFinishing());
    }

    @Test
    public void inviteSendsAFriendRequestToKnownUsersOnly() {
        intent.putExtra("userInfo", new UserInfo("nobody"));
        Activity invite = start(InviteFriendActivity.class);
        submit(invite, "hi");
        // An unknown uid fails with the client's not-found code in a toast that says sending
        // failed, and the screen stays open.
        assertEquals("发送失败: " + ChatManager.ERROR_NOT_FOUND, ShadowToast.getTextOfLatestToast());
        assertFalse(invite.isFinishing());

        // putExtra replaces the userInfo extra, so the second start invites the known user alice;
        // the toast then says the friend invitation was sent.
        intent.putExtra("userInfo", new UserInfo("alice"));
        invite = start(InviteFriendActivity.class);
        submit(invite, "hi");
        assertEquals("好友邀请已发送", ShadowToast.getTextOfLatestToast());
        assertTrue(invite.isFinishing());
    }

    @Test
    public void webViewLoadsTheUrl() {
        Activity caller = Robolectric.buildActivity(Activity.class).get();
        WfcWebViewActivity.loadUrl(caller, "Site", "https://site.example/");
        // Copies the extras of the intent that loadUrl started, so the web screen under test gets
        // the same title and URL.
        intent.putExtras(shadowOf(caller).getNextStartedActivity());
        View webView = start(WfcWebViewActivity.class).findViewById(android.R.id.content);
        assertEquals("https://site.example/", shadowOf((android.webkit.WebView) ((ViewGroup) webView).getChildAt(0)).getLastLoadedUrl());
    }
}
