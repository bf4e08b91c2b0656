package cn.brimetec.chat.kit.user;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.brimetec.chat.kit.common.OperateResult;
import cn.brimetec.chat.kit.support.utils.ImageUtils;
import cn.wildfirechat.model.ModifyMyInfoEntry;
import cn.wildfirechat.model.ModifyMyInfoType;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;
import cn.wildfirechat.remote.d7;
import cn.wildfirechat.remote.k7;
import cn.wildfirechat.remote.t5;

import g.f.d.p_2;

import java.util.ArrayList;
import java.util.List;

public class UserInfoViewModel extends ViewModel implements d7 {
    private MutableLiveData<List<UserInfo>> userInfoListLiveData;

    public UserInfoViewModel() {
        super();
        ChatManager.a().w0(this);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        ChatManager.a().D5(this);
    }

    public String getDisplayName(UserInfo userInfo) {
        return ChatManager.a().s2(userInfo);
    }

    public String getCurrentUserId() {
        return ChatManager.a().u2();
    }

    public UserInfo getUserInfoWithGroup(String userId, String groupId, boolean refresh) {
        return ChatManager.a().v2(userId, groupId, refresh);
    }

    public UserInfo getUserInfo(String userId, boolean refresh) {
        return ChatManager.a().w2(userId, refresh);
    }

    public LiveData<UserInfo> getUserInfoLiveData(String userId, boolean refresh) {
        MutableLiveData<UserInfo> liveData = new MutableLiveData<>();
        ChatManager.a().F2().post(() -> {
            UserInfo userInfo = ChatManager.a().w2(userId, refresh);
            liveData.postValue(userInfo);
        });

        return liveData;
    }

    public List<UserInfo> getUserInfos(List<String> userId) {
        return ChatManager.a().y2(userId, null);
    }

    public static List<UserInfo> getUserInfoList(List<String> userIds, String groupId) {
        return ChatManager.a().y2(userIds, groupId);
    }

    public String getConversationTitle(int conversationType, String target) {
       return ChatManager.a().D2(conversationType, target);
    }

    public MutableLiveData<OperateResult<Boolean>> modifyMyInfo(List<ModifyMyInfoEntry> newInfoEntries) {
        MutableLiveData<OperateResult<Boolean>> result = new MutableLiveData<>();
        ChatManager.a().G4(newInfoEntries, new t5() {
            @Override
            public void b(int errorCode) {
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
        ChatManager.a().x6(scope, key, value, new t5() {
            @Override
            public void b(int errorCode) {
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
        if (ImageUtils.generateThumbnail(portraitPath) != null) {
            ChatManager.a().K6(portraitPath, p_2.PORTRAIT.getValue(), new k7() {
                @Override
                public void b(int errorCode) {
                    result.setValue(new OperateResult<>(errorCode));
                }

                @Override
                public void onSuccess(String s) {
                    List<ModifyMyInfoEntry> entries = new ArrayList<>();
                    entries.add(new ModifyMyInfoEntry(ModifyMyInfoType.Modify_Portrait, s));
                    ChatManager.a().G4(entries, new t5() {
                        @Override
                        public void b(int errorCode) {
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
        if (userInfoListLiveData == null) {
            userInfoListLiveData = new MutableLiveData<>();
        }
        return userInfoListLiveData;
    }

    @Override
    public void k(List<UserInfo> userInfos) {
        if (userInfoListLiveData != null && userInfos != null && !userInfos.isEmpty()) {
            userInfoListLiveData.setValue(userInfos);
        }
    }
}
