/*
 * Robolectric tests of UserInfoActivity and its UserInfoFragment. They run with a connected
 * ChatManager, saved config preferences, a local mock server that answers every request with
 * STAFF, and app React modules bound to a JsSide context that records JavaScript events. Each test
 * opens a profile and waits for the staff info to fill the view. It then checks texts, visible
 * buttons, the intents that clicks start, the QR code, the vCard, portrait updates or coordinate
 * conversions.
 */
package cn.brimetec.chat.kit.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.WfcWebViewActivity;
import cn.brimetec.chat.kit.contact.newfriend.InviteFriendActivity;
import cn.brimetec.chat.kit.conversation.ConversationActivity;
import cn.brimetec.chat.kit.mm.MediaEntry;
import cn.brimetec.chat.kit.qrcode.QRCodeActivity;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;

import com.baidu.mapapi.model.LatLng;
import com.elmenex.app.AppReactPackage;
import com.elmenex.app.JsSide;
import com.elmenex.app.device.LocalServers;
import com.facebook.react.bridge.ReadableMap;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lqr.imagepicker.ImagePicker;
import com.lqr.imagepicker.bean.ImageItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Native graphics give views and bitmaps real pixels, which the QR code test decodes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoFragmentTest {
    /**
     * Staff info served for every request: person, fj, xh, email and location fill profile rows,
     * website and card_image feed the website and portrait actions, and znfk false keeps the
     * txznfk row hidden.
     */
    private static final String STAFF = "{\"data\":{\"person\":\"Manager\",\"fj\":\"801\",\"xh\":\"6601\",\"location\":\"Shenzhen\","
            + "\"website\":\"https://site.example\",\"card_image\":\"https://img.example/card.png\",\"email\":\"a@b.example\",\"znfk\":false}}";
    private final JsSide js = new JsSide();
    private MockWebServer server;
    private View view;

    @Before
    public void setUp() throws Exception {
        ChatManager.Instance().disconnect(false, true);
        ChatManager.Instance().connect("me", "token");
        ChatManager.Instance().receiveUserInfo(user("me", "Me_oms1", 0));
        // oms_id oms1 matches the name suffix of me and Bob. oksToken is sent as the Authorization
        // header, and its part after Bearer shows up as token=tok in the visit URL.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("oms_id", "oms1").putString("oksToken", "Bearer tok").apply();
        server = LocalServers.start();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(STAFF);
            }
        });
        // Creating the app's native modules on the JsSide context lets native code emit events
        // that js.events later returns.
        new AppReactPackage().createNativeModules(js.context);
    }

    /**
     * The name carries an id after the underscore: Alice_oms2 displays as Alice, and the staff
     * request then sends oms_id=oms2.
     */
    private static UserInfo user(String uid, String name, int type) {
        UserInfo user = new UserInfo(uid);
        user.name = name;
        user.displayName = name.split("_")[0];
        user.company = "Acme";
        user.mobile = "13800000000";
        user.type = type;
        return user;
    }

    /**
     * Stores the user in the client before starting, and keeps the fragment's root in view for the
     * helpers; each call replaces the previous view.
     */
    private UserInfoFragment open(UserInfo user) throws Exception {
        ChatManager.Instance().receiveUserInfo(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("userInfo", user);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        UserInfoFragment fragment = (UserInfoFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        view = fragment.getView();
        // Blocks until the person row reads Manager from STAFF, that is, until the asynchronous
        // staff request has been applied on the main thread.
        JsSide.await(() -> text(R.id.personOptionItemView).equals("Manager"));
        return fragment;
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private Intent click(int id) {
        view.findViewById(id).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Encodes visibility as one character per id, V for VISIBLE and - otherwise; GONE and
     * INVISIBLE both give -.
     */
    private String shown(int... ids) {
        StringBuilder visible = new StringBuilder();
        for (int id : ids) {
            visible.append(view.findViewById(id).getVisibility() == View.VISIBLE ? 'V' : '-');
        }
        return visible.toString();
    }

    @Test
    public void colleagueShowsUserAndStaffInfo() throws Exception {
        open(user("u2", "Alice_oms2", 0));
        assertEquals("Alice", text(R.id.titleTextView));
        assertEquals("Acme", text(R.id.accountTextView));
        assertEquals("手机：13800000000", text(R.id.mobileOptionItemView));
        assertEquals("分机：801", text(R.id.fjOptionItemView));
        assertEquals("小号短号固话：6601", text(R.id.xhOptionItemView));
        assertEquals("email：a@b.example", text(R.id.yjOptionItemView));
        assertEquals("Shenzhen", text(R.id.locationOptionItemView));
        assertEquals(View.GONE, view.findViewById(R.id.txznfkOptionItemView).getVisibility());
        // The recorded staff request carries the saved token as is, and a form body with the
        // profile uid and the id taken from its name.
        RecordedRequest request = server.takeRequest();
        assertEquals("Bearer tok", request.getHeader("Authorization"));
        assertEquals("uid=u2&oms_id=oms2", request.getBody().readUtf8());
    }

    @Test
    public void buttonsFollowWhoTheUserIs() throws Exception {
        // Order of the five characters: chat, voice call, invite, alias, QR code.
        int[] ids = {R.id.chatButton, R.id.voipChatButton, R.id.inviteButton, R.id.aliasOptionItemView, R.id.qrCodeOptionItemView};
        open(user("me", "Me_oms1", 0));
        // On one's own profile only alias and QR code show.
        assertEquals("---VV", shown(ids));
        // Bob shares the saved oms_id oms1: chat, voice call and alias show, while invite and QR
        // code stay hidden.
        open(user("u3", "Bob_oms1", 0));
        assertEquals("VV-V-", shown(ids));
        // Carol is in oms9 but is made a friend first, which yields the same buttons as a
        // colleague.
        ChatManager.Instance().receiveFriend("u4");
        open(user("u4", "Carol_oms9", 0));
        assertEquals("VV-V-", shown(ids));
        // Dan is in oms9 and not a friend: only invite shows.
        open(user("u5", "Dan_oms9", 0));
        assertEquals("--V--", shown(ids));
        // A type 1 user in oms1 gets chat and alias but no voice call.
        open(user("u6", "Bot_oms1", 1));
        assertEquals("V--V-", shown(ids));
    }

    @Test
    public void actionsStartWhatTheyName() throws Exception {
        open(user("u2", "Alice_oms2", 0));
        assertEquals(SetAliasActivity.class.getName(), click(R.id.aliasOptionItemView).getComponent().getClassName());
        assertEquals("tel:13800000000", click(R.id.mobileOptionItemView).getDataString());
        // The website row opens a login-token URL that carries STAFF's website as its url
        // parameter.
        assertEquals("https://www.service.example/api/login/token?type=oms&url=https://site.example",
                click(R.id.websiteImage).getStringExtra("url"));
        assertEquals("https://m.portal.example/#/CreditInvestigation?staffid=u2", click(R.id.fkzxOptionItemView).getStringExtra("url"));
        // performClick runs the listener even though this row is GONE. The visit URL combines the
        // profile's oms id, the company Acme, the token without Bearer, and the uid.
        Intent visit = click(R.id.txznfkOptionItemView);
        assertEquals(WfcWebViewActivity.class.getName(), visit.getComponent().getClassName());
        assertTrue(visit.getStringExtra("url").contains("oms_id=oms2&org_name=Acme&type=chat&token=tok&visited_person_staffid=u2"));
        // The portrait click passes an entries list whose first MediaEntry is STAFF's card_image.
        List<?> entries = (List<?>) click(R.id.portraitImageView).getSerializableExtra("entries");
        assertEquals("https://img.example/card.png", ((MediaEntry) entries.get(0)).getMediaUrl());
        assertEquals("u2", ((UserInfo) click(R.id.inviteButton).getParcelableExtra("userInfo")).uid);

        // The voice call button reaches JavaScript as an onVoipClick event carrying the profile
        // uid.
        view.findViewById(R.id.voipChatButton).performClick();
        assertEquals("u2", ((ReadableMap) js.events("onVoipClick").get(0)).getString("userId"));

        // The location row opens a chooser of map apps; item 0, with its app missing, only toasts
        // that it is not installed.
        view.findViewById(R.id.locationOptionItemView).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, 0, 0);
        assertEquals("百度地图未安装", ShadowToast.getTextOfLatestToast());
        // Installing the second app's package in the shadow package manager makes item 1 start an
        // intent searching for STAFF's location.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        chooser.getListView().performItemClick(null, 1, 1);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString().contains("keyword=Shenzhen"));

        Intent vCard = click(R.id.vCardOptionItemView);
        // The vCard is shared through the same FileProvider authority that DownloadService uses,
        // under a vcard path named after the display name.
        assertEquals("content://com.elmenex.app.updateFileProvider/vcard/Alice.vcf", vCard.getDataString());

        Intent chat = click(R.id.chatButton);
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(new Conversation(Conversation.ConversationType.Single, "u2"), chat.getParcelableExtra("conversation"));
    }

    @Test
    public void myQrCodeAndNameChange() throws Exception {
        open(user("me", "Me_oms1", 0));
        assertEquals(ChangeMyNameActivity.class.getName(), click(R.id.aliasOptionItemView).getComponent().getClassName());
        Activity qr = Robolectric.buildActivity(QRCodeActivity.class, click(R.id.qrCodeOptionItemView)).setup().get();
        LinearLayout layout = (LinearLayout) ((ViewGroup) qr.findViewById(android.R.id.content)).getChildAt(0);
        // Reads the QR ImageView, child 1 of the screen's layout, and decodes its pixels with
        // ZXing; the code holds a user URI for me.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) layout.getChildAt(1)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        assertEquals("quavitec://user/me", new QRCodeReader().decode(binary).getText());
    }

    @Test
    public void pickedPortraitBecomesMyPortrait() throws Exception {
        UserInfoFragment fragment = open(user("me", "Me_oms1", 0));
        // Request code 100 with an empty picked list fails with a toast saying the update failed;
        // the expected text ends in a space.
        fragment.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>()));
        assertEquals("更新头像失败: 选取文件失败 ", ShadowToast.getTextOfLatestToast());

        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Files.copy(getClass().getResourceAsStream("/portrait.png"), image.toPath());
        ImageItem item = new ImageItem();
        item.path = image.getPath();
        fragment.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(Collections.singletonList(item))));
        assertEquals("更新头像成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ChatManager.Instance().getUserInfo("me", false).portrait.startsWith("file:"));
    }

    @Test
    public void vCardFileAndCoordinateConversions() throws Exception {
        File file = UserInfoFragment.createVCardFile(RuntimeEnvironment.getApplication(), "Alice", "138", "Acme", "Manager", "Al");
        // The N and FN lines join name, nickname in parentheses and title as Alice(Al)-Manager;
        // company fills both COMPANY and ORG.
        assertEquals("BEGIN:VCARD\nVERSION:3.0\nN:Alice(Al)-Manager\nFN:Alice(Al)-Manager\nCOMPANY:Acme\nORG:Acme\nTEL;TYPE=cell:138\nEND:VCARD",
                new String(Files.readAllBytes(file.toPath())));
        LatLng bd09 = new LatLng(22.5431, 114.0579);
        // Converting there and back must land within 0.00001 degrees of the start.
        LatLng back = UserInfoFragment.gcj02ToBd09(UserInfoFragment.bd09ToGcj02(bd09));
        assertEquals(bd09.latitude, back.latitude, 0.00001);
        assertEquals(bd09.longitude, back.longitude, 0.00001);
        LatLng gcj = UserInfoFragment.bd09ToGcj02(bd09);
        // The conversion must actually move the point: latitude shifts by more than 0.001 degrees.
        assertTrue(Math.abs(gcj.latitude - bd09.latitude) > 0.001);
    }
}
