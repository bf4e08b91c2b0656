/*
 * Drives ChatBadgeModule through a JsSide context. connect and disconnect are called with a
 * promise whose resolved value is collected, and badge counts are read from the
 * "chatBadgeDidChange" events that JsSide records. connect is expected to store the user and
 * oms_id, disconnect to clear both and emit zero counts, and incoming messages and friend requests
 * to raise their counts once an activity has resumed.
 */
package com.elmenex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.remote.ChatManager;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatBadgeModuleTest {
    private final JsSide js = new JsSide();
    private ChatBadgeModule module;

    @Before
    public void setUp() {
        ChatManager.Instance().disconnect(false, true);
        module = new ChatBadgeModule(js.context);
    }

    /**
     * Returns the first value the promise resolved with. The reject callback is null, so a
     * rejection leaves the list empty and get(0) throws.
     */
    private Object call(boolean connect, String token) {
        List<Object> resolved = new ArrayList<>();
        PromiseImpl promise = new PromiseImpl(args -> resolved.add(args[0]), null);
        if (connect) {
            // Fixed user, oms and oks values are sent with the WF token under test; an empty token
            // is expected to resolve to STATUS_TOKEN_INCORRECT.
            module.connect(JavaOnlyMap.of("userId", "u1", "oms_id", "oms1", "WFToken", token, "oksToken", "Bearer oks"), promise);
        } else {
            module.disconnect(promise);
        }
        return resolved.get(0);
    }

    /**
     * Only the most recent event matters, because each one carries both badge counts.
     */
    private ReadableMap lastBadges() {
        List<Object> events = js.events("chatBadgeDidChange");
        return (ReadableMap) events.get(events.size() - 1);
    }

    @Test
    public void connectSavesAndResolvesTheClientsResultCode() {
        assertEquals(ChatManager.STATUS_TOKEN_INCORRECT, call(true, ""));
        assertEquals(ChatManager.STATUS_CONNECTED, call(true, "wf-token"));
        assertEquals("u1", ChatManager.Instance().getUserId());
        // oms_id is expected to be saved in the "config" shared preferences.
        assertEquals("oms1", RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).getString("oms_id", null));
    }

    @Test
    public void disconnectClearsAndEmitsZeroBadges() {
        call(true, "wf-token");
        assertEquals(0, call(false, null));
        assertNull(ChatManager.Instance().getUserId());
        // Disconnect is expected to empty the whole "config" preferences file, not just remove the
        // oms_id key.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(0, lastBadges().getInt("unreadMessageBadge"));
        assertEquals(0, lastBadges().getInt("unreadFriendRequestBadge"));
    }

    @Test
    public void afterResumeUnreadMessagesAndFriendRequestsRaiseTheirFlags() {
        call(true, "wf-token");
        // The first activity is resumed, destroyed and replaced by a second one, so the counts
        // below must keep updating after a full host cycle.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        js.context.onHostResume(first.get());
        assertEquals(0, lastBadges().getInt("unreadMessageBadge"));
        assertEquals(0, lastBadges().getInt("unreadFriendRequestBadge"));
        first.destroy();
        js.context.onHostDestroy();
        js.context.onHostResume(Robolectric.buildActivity(MainActivity.class).setup().get());

        // One message in a single chat with u2 raises the unread message count to 1 and leaves
        // friend requests at 0.
        ChatManager.Instance().receiveMessage(new Conversation(Conversation.ConversationType.Single, "u2"));
        assertEquals(1, lastBadges().getInt("unreadMessageBadge"));
        assertEquals(0, lastBadges().getInt("unreadFriendRequestBadge"));

        // A friend request raises its own count while the message count stays at 1.
        ChatManager.Instance().receiveFriendRequest("u3");
        assertEquals(1, lastBadges().getInt("unreadMessageBadge"));
        assertEquals(1, lastBadges().getInt("unreadFriendRequestBadge"));
    }
}
