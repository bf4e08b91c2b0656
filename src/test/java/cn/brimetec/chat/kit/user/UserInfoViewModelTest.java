/*
 * Exercises UserInfoViewModel against the ChatManager singleton. Each test starts disconnected,
 * may connect as "me" with a colleague "u2" named Alice, and then checks lookups, profile edits,
 * portrait uploads and user settings through the view model. The reset in setUp keeps one test's
 * connection and users from reaching the next, which the not-connected assertions depend on.
 */
package cn.brimetec.chat.kit.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.brimetec.chat.kit.common.OperateResult;
import cn.brimetec.chat.kit.contact.ContactViewModel;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.ModifyMyInfoEntry;
import cn.wildfirechat.model.ModifyMyInfoType;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;

import com.elmenex.app.JsSide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoViewModelTest {
    private UserInfoViewModel viewModel;

    @Before
    public void setUp() {
        // This reset call is shared with ChatBadgeModuleTest and runs before every test, so each
        // test begins with no connected user.
        ChatManager.Instance().disconnect(false, true);
        viewModel = new UserInfoViewModel();
    }

    /**
     * Connects as "me" and hands the client a UserInfo for "u2" whose display name is Alice, which
     * gives the lookups below a known colleague.
     */
    private static void connectWithColleague() {
        ChatManager.Instance().connect("me", "token");
        UserInfo alice = new UserInfo("u2");
        alice.displayName = "Alice";
        ChatManager.Instance().receiveUserInfo(alice);
    }

    @Test
    public void callsReturnWhatTheClientHolds() throws Exception {
        connectWithColleague();
        assertEquals("me", viewModel.getCurrentUserId());
        assertEquals("Alice", viewModel.getDisplayName(viewModel.getUserInfo("u2", false)));
        // The current user has no display name set here, and the expected result is the uid in
        // angle brackets.
        assertEquals("<me>", viewModel.getDisplayName(viewModel.getUserInfoWithGroup("me", "g1", false)));
        // "u9" was never received, yet both lookups are expected to return an entry with uid "u9",
        // so an unknown id still yields a UserInfo. The static list call is given null as its
        // second argument.
        assertEquals(Arrays.asList("u2", "u9"), Arrays.asList(viewModel.getUserInfos(Arrays.asList("u2", "u9")).get(0).uid,
                UserInfoViewModel.getUserInfoList(Collections.singletonList("u9"), null).get(0).uid));
        // A single chat's title is the peer's display name, while the group "g1", which has no
        // received info, falls back to its id.
        assertEquals("Alice", viewModel.getConversationTitle(Conversation.ConversationType.Single.getValue(), "u2"));
        assertEquals("g1", viewModel.getConversationTitle(Conversation.ConversationType.Group.getValue(), "g1"));
        // A one-element array lets the observer lambda store the value it receives.
        UserInfo[] loaded = new UserInfo[1];
        viewModel.getUserInfoLiveData("u2", true).observeForever(userInfo -> loaded[0] = userInfo);
        // With refresh set to true the LiveData delivers later, so the main looper is pumped until
        // the observer has fired.
        JsSide.await(() -> loaded[0] != null);
        assertEquals("Alice", loaded[0].displayName);
    }

    @Test
    public void myInfoChangesReachTheUserInfoList() {
        // Before any connection, even an empty modification list is expected to fail.
        assertFalse(viewModel.modifyMyInfo(Collections.emptyList()).getValue().isSuccess());
        connectWithColleague();
        // The list LiveData is obtained before the change, and afterwards its first entry carries
        // the new name, so an edit must reach a list that already exists.
        viewModel.getUserInfoListLiveData();
        OperateResult<Boolean> result = viewModel.modifyMyInfo(Collections.singletonList(
                new ModifyMyInfoEntry(ModifyMyInfoType.Modify_DisplayName, "New name"))).getValue();
        assertTrue(result.isSuccess());
        assertEquals("New name", viewModel.getUserInfoListLiveData().getValue().get(0).displayName);
        assertEquals("New name", viewModel.getUserInfo("me", false).displayName);
    }

    @Test
    public void portraitIsUploadedOnlyForAnImage() throws Exception {
        connectWithColleague();
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.txt");
        Files.write(text.toPath(), "no image".getBytes());
        // A file with text content is rejected without an upload, and the LiveData holds null
        // rather than a failed result.
        assertNull(viewModel.updatePortrait(text.getPath()).getValue());

        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "portrait.png");
        // Copies the portrait.png test resource into the cache directory so updatePortrait
        // receives a real image path.
        try (InputStream in = getClass().getResourceAsStream("/portrait.png"); FileOutputStream out = new FileOutputStream(image)) {
            in.transferTo(out);
        }
        assertTrue(viewModel.updatePortrait(image.getPath()).getValue().isSuccess());
        // After a successful upload, the stored portrait of "me" is expected to end with the local
        // file name.
        assertTrue(viewModel.getUserInfo("me", false).portrait.endsWith("portrait.png"));
    }

    @Test
    public void favouriteSettingMarksTheUser() {
        // The ContactViewModel is created before the setting changes, so isFav must reflect later
        // state rather than a snapshot taken at construction.
        ContactViewModel contacts = new ContactViewModel();
        // Without a connection the update resolves to a result carrying ERROR_NOT_CONNECTED.
        assertEquals(ChatManager.ERROR_NOT_CONNECTED, (int) viewModel.updateSetting(ChatManager.SCOPE_FAVOURITE_USER, "u2", "1").getValue().getErrorCode());
        connectWithColleague();
        assertTrue(viewModel.updateSetting(ChatManager.SCOPE_FAVOURITE_USER, "u2", "1").getValue().isSuccess());
        assertTrue(contacts.isFav("u2"));
        // Only the user named in the setting is marked as a favourite; "me" stays unmarked.
        assertFalse(contacts.isFav("me"));
    }
}
