/*
 * Shows one user's profile card and its actions. The parcelled UserInfo and optional group id
 * arrive through newInstance and the arguments bundle. onCreateView then binds views, binds click
 * handlers and runs loadUserInfo. Data comes from two places: the chat SDK through
 * UserInfoViewModel, drawn at once and redrawn when its LiveData reports the same uid, and an
 * asynchronous staff-info request whose callback fills extra rows and stores person, location,
 * websiteUrl and cardImageUrl for later clicks. Which buttons show depends on whether the user is
 * the current user, shares the stored oms_id, is a friend, is a robot or is the file transfer id.
 */
package cn.brimetec.chat.kit.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import cn.brimetec.chat.kit.Config;
import cn.brimetec.chat.kit.R;
import cn.brimetec.chat.kit.WfcUIKit;
import cn.brimetec.chat.kit.WfcWebViewActivity;
import cn.brimetec.chat.kit.callback.SimpleCallback;
import cn.brimetec.chat.kit.contact.ContactViewModel;
import cn.brimetec.chat.kit.contact.newfriend.InviteFriendActivity;
import cn.brimetec.chat.kit.conversation.ConversationActivity;
import cn.brimetec.chat.kit.mm.MMPreviewActivity;
import cn.brimetec.chat.kit.mm.MediaEntry;
import cn.brimetec.chat.kit.net.base.StaffInfoResult;
import cn.brimetec.chat.kit.qrcode.QRCodeActivity;
import cn.brimetec.chat.kit.support.utils.ThumbImageUtils;
import cn.brimetec.chat.kit.support.utils.UIUtils;
import cn.brimetec.chat.kit.widget.OptionItemView;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;

import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lqr.imagepicker.ImagePicker;
import com.lqr.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoFragment extends Fragment {
    ImageView portraitImageView;
    TextView titleTextView;
    TextView displayNameTextView;
    TextView groupAliasTextView;
    TextView accountTextView;
    View chatButton;
    View momentButton;

    Button inviteButton;
    OptionItemView aliasOptionItemView;
    OptionItemView mobileOptionItemView;
    OptionItemView locationOptionItemView;
    OptionItemView messagesOptionItemView;
    OptionItemView registrationNumberOptionItemView;
    OptionItemView txznfkOptionItemView;
    View voipChatButton;
    TextView favContactTextView;
    OptionItemView personOptionItemView;
    OptionItemView fjOptionItemView;
    OptionItemView xhOptionItemView;

    OptionItemView yjOptionItemView;

    OptionItemView fkzxOptionItemView;
    ImageView websiteImage;

    /**
     * Matched in onActivityResult to tell the image picker's result apart from other requests.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 100;

    private UserInfo userInfo;
    private String groupId;
    private UserInfoViewModel userViewModel;
    private ContactViewModel contactViewModel;
    /**
     * These four are written only by the staff-info callback in loadUserInfo, so they stay null
     * until that request succeeds; the website, portrait, map and vCard handlers read them.
     */
    private String websiteUrl;
    private String cardImageUrl;
    private String location;
    private String person;

    /**
     * The picker's result is delivered to onActivityResult under REQUEST_CODE_PICK_IMAGE.
     */
    private void pickPortrait() {
        ImagePicker.picker().pick(this, REQUEST_CODE_PICK_IMAGE);
    }

    public static UserInfoFragment newInstance(UserInfo userInfo, String groupId) {
        UserInfoFragment fragment = new UserInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable("userInfo", userInfo);
        // An empty id is not stored, so onCreate reads null for both a missing and an empty group
        // id.
        if (!TextUtils.isEmpty(groupId)) {
            args.putString("groupId", groupId);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 百度坐标转换
     */
    public static LatLng bd09ToGcj02(LatLng source) {
        double bd_lon = source.longitude;
        double bd_lat = source.latitude;
        double x_pi = 3.14159265358979324;
        // Subtracts the fixed offsets, turns the point into a radius z and angle theta, trims each
        // by a small sine or cosine term, then converts back; LatLng takes latitude first.
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double gg_lon = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        return new LatLng(gg_lat, gg_lon);
    }

    public static LatLng gcj02ToBd09(LatLng source) {
        double gg_lon = source.longitude;
        double gg_lat = source.latitude;
        double x_pi = 3.14159265358979324;
        double x = gg_lon;
        double y = gg_lat;
        // Runs the steps in the opposite order: radius and angle are enlarged by the same small
        // terms, and the fixed offsets are added only after converting back to x and y.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new LatLng(bd_lat, bd_lon);
    }

    /**
     * Must run before loadUserInfo, which writes to these fields; registrationNumberOptionItemView
     * is bound to the qrCodeOptionItemView id.
     */
    private void bindViews(View view) {
        portraitImageView = view.findViewById(R.id.portraitImageView);
        titleTextView = view.findViewById(R.id.titleTextView);
        displayNameTextView = view.findViewById(R.id.displayNameTextView);
        groupAliasTextView = view.findViewById(R.id.groupAliasTextView);
        accountTextView = view.findViewById(R.id.accountTextView);

        chatButton = view.findViewById(R.id.chatButton);
        voipChatButton = view.findViewById(R.id.voipChatButton);

        inviteButton = view.findViewById(R.id.inviteButton);

        aliasOptionItemView = view.findViewById(R.id.aliasOptionItemView);
        mobileOptionItemView = view.findViewById(R.id.mobileOptionItemView);
        locationOptionItemView = view.findViewById(R.id.locationOptionItemView);
        txznfkOptionItemView = view.findViewById(R.id.txznfkOptionItemView);
        messagesOptionItemView = view.findViewById(R.id.messagesOptionItemView);
        registrationNumberOptionItemView = view.findViewById(R.id.qrCodeOptionItemView);

        momentButton = view.findViewById(R.id.momentButton);
        favContactTextView = view.findViewById(R.id.favContactTextView);
        personOptionItemView = view.findViewById(R.id.personOptionItemView);
        fjOptionItemView = view.findViewById(R.id.fjOptionItemView);
        xhOptionItemView = view.findViewById(R.id.xhOptionItemView);
        websiteImage = view.findViewById(R.id.websiteImage);
        yjOptionItemView = view.findViewById(R.id.yjOptionItemView);
        fkzxOptionItemView = view.findViewById(R.id.fkzxOptionItemView);
    }

    /**
     * Views are looked up again by id rather than through the fields; websiteImage and
     * titleTextView share one handler, and the vCard row gets a listener without having a field.
     */
    private void bindClickListeners(View view) {
        view.findViewById(R.id.chatButton).setOnClickListener(this::onChatClick);
        view.findViewById(R.id.momentButton).setOnClickListener(this::onMomentClick);
        view.findViewById(R.id.accountTextView).setOnClickListener(this::onAccountClick);
        view.findViewById(R.id.websiteImage).setOnClickListener(this::onWebsiteClick);
        view.findViewById(R.id.titleTextView).setOnClickListener(this::onWebsiteClick);
        view.findViewById(R.id.voipChatButton).setOnClickListener(this::onVoipClick);

        view.findViewById(R.id.aliasOptionItemView).setOnClickListener(this::onAliasClick);
        view.findViewById(R.id.txznfkOptionItemView).setOnClickListener(this::onVisitClick);

        view.findViewById(R.id.mobileOptionItemView).setOnClickListener(this::onMobileClick);
        view.findViewById(R.id.messagesOptionItemView).setOnClickListener(this::onMessagesClick);

        view.findViewById(R.id.portraitImageView).setOnClickListener(this::onPortraitClick);
        view.findViewById(R.id.inviteButton).setOnClickListener(this::onInviteClick);
        view.findViewById(R.id.qrCodeOptionItemView).setOnClickListener(this::onQrCodeClick);
        view.findViewById(R.id.locationOptionItemView).setOnClickListener(this::onLocationClick);
        view.findViewById(R.id.fkzxOptionItemView).setOnClickListener(this::onCreditClick);
        view.findViewById(R.id.vCardOptionItemView).setOnClickListener(this::onVCardClick);
    }

    private void loadUserInfo() {
        // Both view models are scoped to this fragment through ViewModelProviders.of(this).
        userViewModel = ViewModelProviders.of(this).get(UserInfoViewModel.class);
        contactViewModel = ViewModelProviders.of(this).get(ContactViewModel.class);
        String currentUserId = userViewModel.getCurrentUserId();
        // The name must contain an underscore, since index 1 is read here and in onVisitClick; for
        // example "abc_123" splits to ["abc", "123"], giving oms_id "123".
        String[] nameParts = userInfo.name.split("_");
        SharedPreferences sp = WfcUIKit.getWfcUIKit().getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
        // Null when the preference was never written; it is dereferenced in the second visibility
        // test below.
        String omsId = sp.getString("oms_id", null);

        Map<String, String> params = new HashMap<>();
        params.put("uid", userInfo.uid);
        params.put("oms_id", nameParts[1]);
        // Asynchronous: the rows filled in onSuccess may appear after the rest of the card. On
        // failure only a log line is written and the stored fields stay null.
        WfcUIKit.getWfcUIKit().getAppServiceProvider().getStaffInfo(params, new SimpleCallback<StaffInfoResult>() {
            @Override
            public void onFailure(int code, String msg) {
                Log.d("statusResult", msg);
            }

            @Override
            public void onSuccess(StaffInfoResult result) {
                personOptionItemView.setTitle(result.getPerson());
                person = result.getPerson();
                fjOptionItemView.setTitle("分机："+result.getFj());
                xhOptionItemView.setTitle("小号短号固话："+result.getXh());
                locationOptionItemView.setTitle(result.getLocation());
                location = result.getLocation();
                websiteUrl = result.getWebsite();
                cardImageUrl = result.getCard_image();
                yjOptionItemView.setTitle("email："+result.getEmail());

                Log.d("webUrl", websiteUrl);
                // The row keeps its layout visibility when znfk is true and is hidden only when it
                // is false.
                if (!result.getZnfk()) {
                    txznfkOptionItemView.setVisibility(View.GONE);
                }
            }
        });

        mobileOptionItemView.setTitle("手机："+userInfo.mobile);
        // Branches are tried in order: the current user wins over a shared oms_id, which wins over
        // friendship. Anyone else is treated as a stranger, with only the invite button left.
        if (currentUserId.equals(userInfo.uid)) {
            chatButton.setVisibility(View.GONE);
            voipChatButton.setVisibility(View.GONE);
            inviteButton.setVisibility(View.GONE);
            registrationNumberOptionItemView.setVisibility(View.VISIBLE);
            aliasOptionItemView.setVisibility(View.VISIBLE);
        } else if(omsId.equals(nameParts[1])){
            chatButton.setVisibility(View.VISIBLE);
            voipChatButton.setVisibility(View.VISIBLE);
            inviteButton.setVisibility(View.GONE);
        } else if (contactViewModel.isFriend(userInfo.uid)) {
            chatButton.setVisibility(View.VISIBLE);
            voipChatButton.setVisibility(View.VISIBLE);
            inviteButton.setVisibility(View.GONE);
        } else {
            momentButton.setVisibility(View.GONE);
            chatButton.setVisibility(View.GONE);
            voipChatButton.setVisibility(View.GONE);
            inviteButton.setVisibility(View.VISIBLE);
            aliasOptionItemView.setVisibility(View.GONE);
        }

        // 机器人不支持音视频
        if (userInfo.type == 1) {
            // Runs after the relationship branches so it overrides any of them.
            voipChatButton.setVisibility(View.GONE);
        }

        // 文件传输助手
        if (userInfo.uid.equals(Config.FILE_TRANSFER_ID)) {
            // Placed after the branches so this id gets a chat button even when the stranger
            // branch hid it.
            chatButton.setVisibility(View.VISIBLE);
            inviteButton.setVisibility(View.GONE);
        }

        showUserInfo(userInfo);
        // getUserInfoListLiveData creates the LiveData that onUserInfoUpdate writes to; it must
        // exist before the refresh request below, because updates that arrive while it is still
        // null are dropped.
        userViewModel.getUserInfoListLiveData().observe(getViewLifecycleOwner(), userInfos -> {
            for (UserInfo i : userInfos) {
                if (userInfo.uid.equals(i.uid)) {
                    // Replaces the field so later click handlers use the newest data, not the
                    // parcelled copy.
                    userInfo = i;
                    showUserInfo(userInfo);
                    break;
                }
            }
        });
        userViewModel.getUserInfo(userInfo.uid, true);
        boolean isFav = contactViewModel.isFav(userInfo.uid);
        favContactTextView.setVisibility(isFav ? View.VISIBLE : View.GONE);

        if (!WfcUIKit.getWfcUIKit().isSupportMoment()) {
            // 不支持朋友圈
            momentButton.setVisibility(View.GONE);
        }
        // The messages row is shown only when the card was opened with a group id.
        if (!TextUtils.isEmpty(groupId)) {
            messagesOptionItemView.setVisibility(View.VISIBLE);
        } else {
            messagesOptionItemView.setVisibility(View.GONE);
        }
    }

    private void showUserInfo(UserInfo userInfo) {
        // Re-reads the user with groupId and refresh false so that groupAlias can be filled; the
        // argument supplies only the uid, and because the parameter shadows the field, the field
        // is left unchanged.
        userInfo = ChatManager.Instance().getUserInfo(userInfo.uid, groupId, false);
        RequestOptions options = new RequestOptions()
            .placeholder(R.mipmap.avatar_def)
            .transforms(
                new CenterCrop(),
                new RoundedCorners(UIUtils.dpToPx(getContext(), 10))
            );
        Glide.with(this)
            .load(userInfo.portrait)
            .apply(options)
            .into(this.portraitImageView);
        // With displayName "Li" and friendAlias "Boss" the title reads "Li-Boss"; an empty alias
        // leaves just "Li".
        if (!TextUtils.isEmpty(userInfo.friendAlias)) {
            titleTextView.setText(userInfo.displayName + "-" + userInfo.friendAlias);
        } else {
            titleTextView.setText(userInfo.displayName);
        }
        displayNameTextView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(userInfo.groupAlias)) {
            groupAliasTextView.setText("群昵称:" + userInfo.groupAlias);
            groupAliasTextView.setVisibility(View.VISIBLE);
        } else {
            groupAliasTextView.setVisibility(View.GONE);
        }
        // The account line shows the company field, and tapping it opens the same web page as the
        // title.
        accountTextView.setText(userInfo.company);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance always sets arguments; creating the fragment any other way leaves args null
        // here.
        Bundle args = getArguments();
        userInfo = args.getParcelable("userInfo");
        groupId = args.getString("groupId");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: loadUserInfo writes into views that bindViews has just looked up.
        View view = inflater.inflate(R.layout.user_info_fragment, container, false);
        bindViews(view);
        bindClickListeners(view);
        loadUserInfo();
        return view;
    }

    void onPortraitClick(View view) {
        List<MediaEntry> mms = new ArrayList<>();
        MediaEntry mm = new MediaEntry();
        // Previews the card image from the staff-info response rather than the portrait URL, so
        // before that response arrives the entry's URL is null.
        mm.setMediaUrl(cardImageUrl);
        mms.add(mm);
        MMPreviewActivity.previewMedia(getActivity(), mms, 0);
    }

    void onChatClick(View view) {
        Intent intent = new Intent(getActivity(), ConversationActivity.class);
        intent.putExtra("conversation", new Conversation(Conversation.ConversationType.Single, userInfo.uid, 0));
        startActivity(intent);
        // The hosting activity is finished, so going back from the conversation skips this card.
        getActivity().finish();
    }

    void onMomentClick(View view) {
        // An implicit action: startActivity throws ActivityNotFoundException if no installed
        // activity declares it.
        Intent intent = new Intent("cn.brimetec.chat.kit.moment");
        intent.putExtra("userInfo", userInfo);
        startActivity(intent);
    }

    void onAliasClick(View view) {
        // Tapping the alias row renames the current user on their own card, and sets a friend
        // alias on anyone else's.
        if (userViewModel.getCurrentUserId().equals(userInfo.uid)) {
            startActivity(new Intent(getActivity(), ChangeMyNameActivity.class));
        } else {
            Intent intent = new Intent(getActivity(), SetAliasActivity.class);
            intent.putExtra("userId", userInfo.uid);
            startActivity(intent);
        }
    }

    void onMobileClick(View view) {
        // ACTION_DIAL only fills in the dialer with the number, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + userInfo.mobile));
        startActivity(intent);
    }

    void onMessagesClick(View view) {

    }

    public boolean isAppAvailable(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        // A package counts as available only if it has a launchable activity.
        Intent launchIntent = pm.getLaunchIntentForPackage(packagename);
        if (launchIntent == null) {
            return false;
        } else {
            return true;
        }
    }

    public boolean canHandleIntent(Uri uri, String pkg) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        // Setting the package limits resolution to that one app, so the result is false if only
        // other apps handle the URI.
        intent.setPackage(pkg);
        PackageManager packageManager = getContext().getPackageManager();
        return intent.resolveActivity(packageManager) != null;
    }

    public void openWithPackage(Uri uri, String pkg) {
        Intent viewDocIntent = new Intent();
        viewDocIntent.setAction(Intent.ACTION_VIEW);
        viewDocIntent.setData(uri);
        // The read grant lets the target app open a content URI owned by this app; NEW_TASK is
        // included as well.
        viewDocIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        viewDocIntent.setPackage(pkg);
        startActivity(viewDocIntent);
    }

    public void openDocument(Uri path) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent pdfOpenIntent = new Intent(Intent.ACTION_VIEW).setData(path);
                // Set flag as read permission
                pdfOpenIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                this.getContext().startActivity(pdfOpenIntent);
            }

            // Otherwise
            else {
                Intent pdfOpenIntent = new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("file://" + path.getPath())).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.getContext().startActivity(pdfOpenIntent);
            }
        } catch (Exception e) {
            // Any failure to start a viewer, such as no app handling the type, ends in this log
            // line and a toast.
            Log.e("previewDocument", "" + e.getMessage());
            Toast.makeText(getContext(), "无法打开文件", Toast.LENGTH_SHORT).show();
        }

    }

    void onWebsiteClick(View view) {
        // websiteUrl is appended as received from the staff-info response; before that response it
        // is null and concatenates as the text "null".
        String weburl = "https://www.service.example/api/login/token?type=oms"+ "&url=" + websiteUrl;
        Log.d("url",weburl);
        WfcWebViewActivity.loadUrl(getContext(),"",weburl);
    }
    void onAccountClick(View view) {
        // Builds the same URL as onWebsiteClick.
        String weburl = "https://www.service.example/api/login/token?type=oms"+ "&url=" + websiteUrl;
        Log.d("url",weburl);
        WfcWebViewActivity.loadUrl(getContext(),"",weburl);
    }

    private boolean isPackageInstalled(String pkg){
        // 获得已安装包信息
        PackageManager pm = getActivity().getPackageManager();
        // Flag 0 returns basic package info; the list is scanned for an exact package name match.
        List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
        if (packageInfoList != null) {
            for (PackageInfo info : packageInfoList) {
                String name = info.packageName;
                if (name.equals(pkg)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * PACKAGES and NAMES are parallel arrays: the dialog index `which` selects the same entry in
     * both, and the switch in showMapChooser assumes index 0 and 1 in this order.
     */
    private static final String[] PACKAGES = new String[]
        {
            "com.baidu.BaiduMap",
            "com.autonavi.minimap"
        };
    private static final String[] NAMES = new String[]
        {
            "百度地图",
            "高德地图"
        };

    private void showMapChooser() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        //设置标题
        builder.setTitle("请选择地图");
        //设置列表项
        builder.setItems(NAMES, (dialog, which) -> {
            // The installed check runs before dispatch, so a missing app only shows a toast built
            // from its NAMES entry.
            if (isPackageInstalled(PACKAGES[which])){
                switch (which) {
                    case (0):
                        openBaiduMap();//百度地图
                        break;
                    case (1):
                        openAmap();//高德地图
                        break;
                }
            }else{
                Toast.makeText(getActivity(), NAMES[which] + "未安装", Toast.LENGTH_SHORT).show();
            }

        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void openBaiduMap() {
        // Declares gcj02 coordinates, URI-encodes the stored location as the search query, and
        // passes this app's package name as the source.
        StringBuffer stringBuffer = new StringBuffer("baidumap://map/navi")
            .append("?coord_type=gcj02")
            .append("&query=")
            .append(Uri.encode(location))
            .append("&src=").append(getActivity().getPackageName());
        Intent intent = new Intent();
        intent.setData(Uri.parse(stringBuffer.toString()));
        startActivity(intent);
    }

    private void openAmap(){
        // The target package is set explicitly, so the intent resolves only to that app; location
        // is URI-encoded as the keyword.
        StringBuffer stringBuffer = new StringBuffer("androidamap://keywordNavi")
            .append("?sourceApplication=")
            .append(getString(R.string.app_name))
            .append("&keyword=").append(Uri.encode(location))
            .append("&dev=").append(0);
        Intent intent = new Intent();
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setPackage("com.autonavi.minimap");
        intent.setData(Uri.parse(stringBuffer.toString()));
        startActivity(intent);
    }
    void onLocationClick(View view) {
        showMapChooser();
    }

    void onCreditClick(View view) {
        // The viewed user's uid is appended as the staffid query value.
        String url = "https://m.portal.example/#/CreditInvestigation?staffid="+userInfo.uid;
        Log.d("url",url);
        WfcWebViewActivity.loadUrl(getContext(),"",url);
    }

    void onVisitClick(View view) {
        SharedPreferences sp = WfcUIKit.getWfcUIKit().getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
        // The stored token must start with "Bearer "; for "Bearer abc" the substring leaves "abc".
        // A missing preference is null and fails at the substring call.
        String authToken = sp.getString("oksToken", null);
        String tokenStr = authToken.substring("Bearer ".length(), authToken.length());

        String[] nameParts = userInfo.name.split("_");
        Log.d("namesI",nameParts[1]);
        // oms_id comes from the part of the name after the first underscore; company and
        // displayName are URI-encoded, while the token and uid are inserted unchanged.
        String url = "https://web.portal.example/?#/visitSysNew/AddOrEditVisitNew?oms_id="+nameParts[1]+"&org_name="+Uri.encode(userInfo.company)+"&type=chat&token="+tokenStr +"&visited_person_staffid="+userInfo.uid+"&name="+Uri.encode(userInfo.displayName);
        WfcWebViewActivity.loadUrl(getContext(),"",url);
    }


    void onVCardClick(View view) {
        File file = null;
        try {
            // On an IOException the stack trace is printed and nothing is opened.
            file = createVCardFile(getContext(),userInfo.displayName,userInfo.mobile,userInfo.company,person,userInfo.friendAlias);

        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The authority must match a FileProvider declared for this app whose paths cover
        // getExternalFilesDir, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(getContext(),"com.elmenex.app.updateFileProvider",file);
        openDocument(uri);
    }

    void onVoipClick(View view) {
        WfcUIKit.singleCall(getActivity(), userInfo.uid, false);
    }

    void onInviteClick(View view) {
        Intent intent = new Intent(getActivity(), InviteFriendActivity.class);
        intent.putExtra("userInfo", userInfo);
        startActivity(intent);
        getActivity().finish();
    }

    void onQrCodeClick(View view) {
        // Shadows the field: the QR code always encodes the current user's uid and portrait,
        // whichever card is shown.
        UserInfo userInfo = userViewModel.getUserInfo(userViewModel.getCurrentUserId(), false);
        String qrCodeValue = "quavitec://user/" + userInfo.uid;
        startActivity(QRCodeActivity.buildQRCodeIntent(getActivity(), "二维码", userInfo.portrait, qrCodeValue));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and any cancelled picker result go to the superclass.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            // Only the first selected image is used.
            ArrayList<ImageItem> imagePathList = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (imagePathList == null || imagePathList.isEmpty()) {
                Toast.makeText(getActivity(), "更新头像失败: 选取文件失败 ", Toast.LENGTH_SHORT).show();
                return;
            }

            // A thumbnail file is made first, and its absolute path is what gets uploaded.
            File portraitFile = ThumbImageUtils.createThumbFile(imagePathList.get(0).path);
            if (portraitFile == null) {
                Toast.makeText(getActivity(), "更新头像失败: 生成缩略图失败", Toast.LENGTH_SHORT).show();
                return;
            }
            String portrait = portraitFile.getAbsolutePath();
            userViewModel.updatePortrait(portrait)
                .observe(this, r -> {
                    if (r.isSuccess()) {
                        Toast.makeText(getActivity(), "更新头像成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "更新头像失败: " + r.getErrorCode(), Toast.LENGTH_SHORT).show();
                    }
                });
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static File createVCardFile(Context context, String contactName, String phoneNumber, String company, String posName, String friendAlias) throws IOException {
        // getName strips any directory parts from the name, so "a/b" becomes "b.vcf" inside the
        // app's external files directory.
        File vCardFile = new File(context.getExternalFilesDir(null), new File(contactName + ".vcf").getName());
        String friendName = "";
        if (!TextUtils.isEmpty(friendAlias)){
            friendName = "(" + friendAlias + ")";
        }
        // With name "Wang", alias "W" and position "Manager", N and FN both read
        // "Wang(W)-Manager"; empty parts are left out.
        String position = TextUtils.isEmpty(posName) ? "" : "-" + posName;
        String vCardData = "BEGIN:VCARD\n" +
            "VERSION:3.0\n" +
            "N:" + contactName + friendName + position + "\n" +
            "FN:" + contactName + friendName + position + "\n" +
            "COMPANY:" + company + "\n" +
            "ORG:" + company + "\n" +
            "TEL;TYPE=cell:" + phoneNumber + "\n" +
            "END:VCARD";
        // try-with-resources closes the stream even if write fails; an existing file of the same
        // name is overwritten.
        try (FileOutputStream fos = new FileOutputStream(vCardFile)) {
            fos.write(vCardData.getBytes());
        }
        return vCardFile;
    }


}
