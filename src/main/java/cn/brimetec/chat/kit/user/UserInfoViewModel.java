/*
 * Wraps ChatManager user calls for the UI and turns their callbacks into LiveData. Each instance
 * registers itself as a user-info update listener when constructed and unregisters in onCleared,
 * so its lifetime bounds the subscription. Updates reach screens only through
 * userInfoListLiveData, which is created lazily by getUserInfoListLiveData. The write operations
 * each return a fresh LiveData that receives one OperateResult when the SDK calls back.
 */
package cn.brimetec.chat.kit.user;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.brimetec.chat.kit.common.OperateResult;
import cn.brimetec.chat.kit.support.utils.ImageUtils;
import cn.wildfirechat.message.MessageContentMediaType;
import cn.wildfirechat.model.ModifyMyInfoEntry;
import cn.wildfirechat.model.ModifyMyInfoType;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;
import cn.wildfirechat.remote.GeneralCallback;
import cn.wildfirechat.remote.OnUserInfoUpdateListener;
import cn.wildfirechat.remote.UploadMediaCallback;

import java.util.ArrayList;
import java.util.List;

public class UserInfoViewModel extends ViewModel implements OnUserInfoUpdateListener {
    private MutableLiveData<List<UserInfo>> userInfoListLiveData;

    public UserInfoViewModel() {
        super();
        // Registering here pairs with removal in onCleared; without that removal ChatManager would
        // keep this view model referenced after its owner is gone.
        ChatManager.Instance().addUserInfoUpdateListener(this);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        ChatManager.Instance().removeUserInfoUpdateListener(this);
    }

    public String getDisplayName(UserInfo userInfo) {
        return ChatManager.Instance().getUserDisplayName(userInfo);
    }

    public String getCurrentUserId() {
        return ChatManager.Instance().getUserId();
    }

    public UserInfo getUserInfoWithGroup(String userId, String groupId, boolean refresh) {
        return ChatManager.Instance().getUserInfo(userId, groupId, refresh);
    }

    public UserInfo getUserInfo(String userId, boolean refresh) {
        return ChatManager.Instance().getUserInfo(userId, refresh);
    }

    public LiveData<UserInfo> getUserInfoLiveData(String userId, boolean refresh) {
        MutableLiveData<UserInfo> liveData = new MutableLiveData<>();
        // The lookup runs on ChatManager's work handler, so postValue is used; each call returns a
        // new LiveData that receives one value.
        ChatManager.Instance().getWorkHandler().post(() -> {
            UserInfo userInfo = ChatManager.Instance().getUserInfo(userId, refresh);
            liveData.postValue(userInfo);
        });

        return liveData;
    }

    public List<UserInfo> getUserInfos(List<String> userIds) {
        return ChatManager.Instance().getUserInfos(userIds, null);
    }

    public static List<UserInfo> getUserInfoList(List<String> userIds, String groupId) {
        return ChatManager.Instance().getUserInfos(userIds, groupId);
    }

    public String getConversationTitle(int conversationType, String target) {
       return ChatManager.Instance().getConversationTitle(conversationType, target);
    }

    public MutableLiveData<OperateResult<Boolean>> modifyMyInfo(List<ModifyMyInfoEntry> newInfoEntries) {
        MutableLiveData<OperateResult<Boolean>> result = new MutableLiveData<>();
        // Success posts OperateResult(true, 0); failure posts OperateResult(false, errorCode).
        ChatManager.Instance().modifyMyInfo(newInfoEntries, new GeneralCallback() {
            @Override
            public void onFail(int errorCode) {
                result.setValue(new OperateResult<>(false, errorCode));
            }

            @Override
            public void onSuccess() {
                result.setValue(new OperateResult<>(true, 0));
            }
        });
        return result;
    }

    public MutableLiveData<OperateResult<Integer>> updateSetting(int scope, String key, String value) {
        MutableLiveData<OperateResult<Integer>> result = new MutableLiveData<>();
        // The result carries only an int: 0 on success, or the SDK error code on failure.
        ChatManager.Instance().setUserSetting(scope, key, value, new GeneralCallback() {
            @Override
            public void onFail(int errorCode) {
                result.setValue(new OperateResult<>(errorCode));
            }

            @Override
            public void onSuccess() {
                result.setValue(new OperateResult<>(0));
            }
        });
        return result;
    }

    public MutableLiveData<OperateResult<Boolean>> updatePortrait(String portraitPath) {
        MutableLiveData<OperateResult<Boolean>> result = new MutableLiveData<>();
        // The thumbnail check comes first; if it returns null nothing is uploaded and the returned
        // LiveData never receives a value.
        if (ImageUtils.generateThumbnail(portraitPath) != null) {
            ChatManager.Instance().uploadMediaFile(portraitPath, MessageContentMediaType.PORTRAIT.getValue(), new UploadMediaCallback() {
                @Override
                public void onFail(int errorCode) {
                    result.setValue(new OperateResult<>(errorCode));
                }

                @Override
                public void onSuccess(String s) {
                    // The URL returned by the upload becomes the new portrait; an error in either
                    // the upload or this modify step is posted as OperateResult(errorCode).
                    List<ModifyMyInfoEntry> entries = new ArrayList<>();
                    entries.add(new ModifyMyInfoEntry(ModifyMyInfoType.Modify_Portrait, s));
                    ChatManager.Instance().modifyMyInfo(entries, new GeneralCallback() {
                        @Override
                        public void onFail(int errorCode) {
                            result.setValue(new OperateResult<>(errorCode));
                        }

                        @Override
                        public void onSuccess() {
                            result.setValue(new OperateResult<>(true, 0));
                        }
                    });
                }

                @Override
                public void onProgress(long current, long total) {

                }
            });
        }
        return result;
    }

    public MutableLiveData<List<UserInfo>> getUserInfoListLiveData() {
        // Created on first request only; until then onUserInfoUpdate has nowhere to write.
        if (userInfoListLiveData == null) {
            userInfoListLiveData = new MutableLiveData<>();
        }
        return userInfoListLiveData;
    }

    @Override
    public void onUserInfoUpdate(List<UserInfo> userInfos) {
        // Null or empty update lists are ignored. setValue must run on the main thread, otherwise
        // LiveData throws.
        if (userInfoListLiveData != null && userInfos != null && !userInfos.isEmpty()) {
            userInfoListLiveData.setValue(userInfos);
        }
    }
}
