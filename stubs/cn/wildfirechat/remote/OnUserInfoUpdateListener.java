// Stand-in for the IM client SDK's user-info listener (the SDK is not served): told of updated
// profiles.
package cn.wildfirechat.remote;

import cn.wildfirechat.model.UserInfo;

import java.util.List;

public interface OnUserInfoUpdateListener {
    void onUserInfoUpdate(List<UserInfo> userInfos);
}
