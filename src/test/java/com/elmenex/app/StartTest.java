/*
 * Needs MainApplication as the Robolectric application and reads its React packages by reflection
 * through JsSide. Every package except MainReactPackage adds its native modules, each initialised
 * and named in creation order, and its view managers. The test then checks that ChatManagerHolder
 * and WfcUIKit point at the running singletons, and that the single view manager renders a
 * connected chat as a list row with the unread count.
 */
package com.elmenex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.ListView;

import cn.brimetec.chat.kit.ChatManagerHolder;
import cn.brimetec.chat.kit.WfcUIKit;
import cn.brimetec.chat.kit.conversationlist.ConversationListView;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start example: launches the app and its main screen, builds the React context from the
 * app's own package list, prints what JavaScript can reach, then lets the IM server send a message
 * and shows the chat list view.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsTheAppWithItsModulesAndChatListView() throws Exception {
        // The cast holds only when Robolectric uses the app's MainApplication as the application
        // class.
        MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        JsSide js = new JsSide();
        List<String> modules = new ArrayList<>();
        List<ViewManager> viewManagers = new ArrayList<>();
        for (ReactPackage reactPackage : JsSide.packages(application)) {
            // MainReactPackage is skipped, so the expected list below contains none of its
            // modules.
            if (reactPackage instanceof MainReactPackage) {
                continue;
            }
            for (NativeModule module : reactPackage.createNativeModules(js.context)) {
                module.initialize();
                modules.add(module.getName());
            }
            viewManagers.addAll(reactPackage.createViewManagers(js.context));
        }
        // The host resumes only after every module exists and has been initialised.
        js.context.onHostResume(activity);
        System.out.println("Native modules: " + modules);
        System.out.println("View managers: " + viewManagers.get(0).getName());
        // The order follows the package list, then each package's own module order.
        assertEquals(Arrays.asList("MyMapIntentModule", "QrcodeModule", "ChatBadgeModule", "PushTokenModule",
                "RNApkInstallerN", "ChatModule", "ChatInfoModule", "upgrade"), modules);
        assertEquals(1, viewManagers.size());
        // The holder's field must be the very ChatManager singleton, not a separate instance.
        assertSame(ChatManager.Instance(), ChatManagerHolder.gChatManager);
        assertSame(application, WfcUIKit.getWfcUIKit().getApplication());

        ChatManager.Instance().connect("u1", "wf-token");
        UserInfo colleague = new UserInfo("u2");
        colleague.displayName = "Alice";
        ChatManager.Instance().receiveUserInfo(colleague);
        // The user info and one message are in place before the view is created, so the list is
        // filled from the start.
        ChatManager.Instance().receiveMessage(new Conversation(Conversation.ConversationType.Single, "u2"));
        // View tag 1 with null extra arguments; the view's first child is expected to be a
        // ListView.
        ConversationListView view = (ConversationListView) viewManagers.get(0)
                .createView(1, new ThemedReactContext(js.context, activity), null, null, null);
        ListView list = (ListView) view.getChildAt(0);
        System.out.println("Chat list: " + list.getAdapter().getItem(0));
        System.out.println("Badges: " + js.events("chatBadgeDidChange"));
        // The row text combines the display name and the unread count, giving "Alice (1)" for one
        // message.
        assertEquals("Alice (1)", list.getAdapter().getItem(0));
    }
}
