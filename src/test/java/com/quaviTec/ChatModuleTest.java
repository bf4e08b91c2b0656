/*
 * Robolectric tests of RNQuaviTecInputModule and ReactChatManager over the in-memory ChatManager.
 * They cover saving the user to the config preferences, connecting, and disconnecting with a
 * cleared session. They also cover opening chat screens as new tasks, forwarding only the
 * list-loaded EventBus action to JS, and the conversation list view with its unread counts. Before
 * each test the shared ChatManager is cleared, MainActivity is started and given to the React
 * context, and a fresh module is initialized. JsSide records the events sent to JS.
 */
package com.quaviTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import cn.brimetec.chat.kit.contact.OrgContactListActivity;
import cn.brimetec.chat.kit.conversation.ConversationActivity;
import cn.brimetec.chat.kit.conversationlist.ConversationListView;
import cn.brimetec.chat.kit.search.SearchPortalActivity;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;

import com.elmenex.app.JsSide;
import com.elmenex.app.MainActivity;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.quaviTec.model.MessageActionEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatModuleTest {
    private final JsSide js = new JsSide();
    private final Context app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private RNQuaviTecInputModule module;

    @Before
    public void setUp() {
        // ChatManager is one object for the whole process. Clearing its session here stops users,
        // conversations and the user id of one test from reaching the next.
        ChatManager.Instance().disconnect(false, true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        js.context.onHostResume(activity);
        module = new RNQuaviTecInputModule(js.context);
        module.initialize();
    }

    /**
     * The user map a JS caller would pass. The asserts expect each value stored unchanged;
     * oksToken, for example, keeps its Bearer prefix.
     */
    private static ReadableMap user() {
        return JavaOnlyMap.of("userId", "u1", "oms_id", "oms1", "WFToken", "wf-token", "oksToken", "Bearer oks");
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void saveUserInfoSavesAndUserInfoAlsoConnects() {
        // chatConnectionState runs before anything connects. The final check of this test expects
        // an onConnection log entry of "1", STATUS_CONNECTED, once userInfo has connected.
        module.chatConnectionState(null);
        module.SaveUserInfo(user());
        SharedPreferences config = prefs("config");
        assertEquals("u1", config.getString("id", null));
        assertEquals("wf-token", config.getString("token", null));
        assertEquals("oms1", config.getString("oms_id", null));
        assertEquals("Bearer oks", config.getString("oksToken", null));
        // SaveUserInfo only writes preferences. ChatManager has no user id until userInfo connects
        // with the same map.
        assertNull(ChatManager.Instance().getUserId());

        module.userInfo(user());
        assertEquals("u1", ChatManager.Instance().getUserId());
        assertTrue(ShadowLog.getLogsForTag("onConnection").stream().anyMatch(log -> log.msg.equals("1")));
    }

    @Test
    public void clientIdResolvesTheClientsId() {
        List<Object> resolved = new ArrayList<>();
        // PromiseImpl hands the resolved value to this callback as args[0]. The module must
        // resolve a map whose clientId is the client's id, a random UUID fixed for the life of the
        // ChatManager instance.
        module.clientId(new PromiseImpl(args -> resolved.add(args[0]), null));
        assertEquals(ChatManager.Instance().getClientId(), ((ReadableMap) resolved.get(0)).getString("clientId"));
    }

    @Test
    public void disConnectChatDisconnectsAndEmptiesConfigAndMoment() {
        module.userInfo(user());
        // Putting a value in the moment preferences first shows that disConnectChat empties that
        // file as well, not only config.
        prefs("moment").edit().putString("last", "1").apply();
        module.disConnectChat(null);
        assertNull(ChatManager.Instance().getUserId());
        assertTrue(prefs("config").getAll().isEmpty());
        assertTrue(prefs("moment").getAll().isEmpty());
    }

    @Test
    public void screensOpenAsNewTasks() {
        // contactShow and search accept a null argument. nextStarted fails unless each screen
        // starts as a new task.
        module.contactShow(null);
        assertEquals(OrgContactListActivity.class.getName(), nextStarted().getComponent().getClassName());
        module.search(null);
        assertEquals(SearchPortalActivity.class.getName(), nextStarted().getComponent().getClassName());

        module.conversationActivity(JavaOnlyMap.of("target", "u2", "targetType", "single"));
        Intent single = nextStarted();
        assertEquals(ConversationActivity.class.getName(), single.getComponent().getClassName());
        assertEquals(new Conversation(Conversation.ConversationType.Single, "u2"), single.getParcelableExtra("conversation"));
        // targetType is matched exactly: "single" gives a Single conversation, while "Single" with
        // a capital S gives a Group one.
        module.conversationActivity(JavaOnlyMap.of("target", "g1", "targetType", "Single"));
        assertEquals(new Conversation(Conversation.ConversationType.Group, "g1"), nextStarted().getParcelableExtra("conversation"));
    }

    /**
     * Takes the next activity the application started and fails unless it carries
     * FLAG_ACTIVITY_NEW_TASK. It throws a NullPointerException if no activity was started.
     */
    private Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return intent;
    }

    @Test
    public void onlyTheMessageLoadedActionReachesJs() {
        // The transfer action must produce no messageListDidLoad event; only the list-loaded
        // action may.
        EventBus.getDefault().post(new MessageActionEvent(RNQuaviTecInputModule.RCT_MESSAGE_TRANSFER_ACTION));
        assertEquals(0, js.events("messageListDidLoad").size());
        EventBus.getDefault().post(new MessageActionEvent(RNQuaviTecInputModule.RCT_MESSAGE_LIST_LOADED_ACTION));
        assertEquals(1, js.events("messageListDidLoad").size());
    }

    @Test
    public void chatListShowsConversationsAndOpensOneOnTap() {
        // After connecting, one message to g1 and two to u2 give unread counts of 1 and 2. u2 is
        // newest because receiveMessage moves a conversation to the end and getConversationList
        // reverses that order.
        ChatManager.Instance().connect("u1", "wf-token");
        UserInfo alice = new UserInfo("u2");
        alice.displayName = "Alice";
        ChatManager.Instance().receiveUserInfo(alice);
        ChatManager.Instance().receiveMessage(new Conversation(Conversation.ConversationType.Group, "g1"));
        ChatManager.Instance().receiveMessage(new Conversation(Conversation.ConversationType.Single, "u2"));
        ChatManager.Instance().receiveMessage(new Conversation(Conversation.ConversationType.Single, "u2"));

        // Creating the view must send messageListDidLoad exactly once.
        ConversationListView view = new ReactChatManager(js.context)
                .createView(1, new ThemedReactContext(js.context, activity), null, null, null);
        assertEquals(1, js.events("messageListDidLoad").size());
        ListView list = (ListView) view.getChildAt(0);
        // Each row is the title plus the unread count. u2's title is Alice, the display name
        // received above.
        assertEquals("Alice (2)", list.getAdapter().getItem(0));
        assertEquals("g1 (1)", list.getAdapter().getItem(1));

        // The third g1 message takes g1 to the top with count 2, in the list already built. No
        // second messageListDidLoad is sent.
        ChatManager.Instance().receiveMessage(new Conversation(Conversation.ConversationType.Group, "g1"));
        assertEquals("g1 (2)", list.getAdapter().getItem(0));
        assertEquals(1, js.events("messageListDidLoad").size());

        // Position 1 is now u2's row. Tapping it must open the single conversation with u2.
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(new Conversation(Conversation.ConversationType.Single, "u2"), intent.getParcelableExtra("conversation"));
    }
}
