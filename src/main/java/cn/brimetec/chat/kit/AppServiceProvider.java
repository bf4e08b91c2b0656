package cn.brimetec.chat.kit;

import cn.brimetec.chat.kit.callback.SimpleCallback;
import cn.brimetec.chat.kit.net.base.StaffInfoResult;

import java.util.Map;

/**
 * What the kit asks of the app's own service; the app implements it and hands it to WfcUIKit.
 */
public interface AppServiceProvider {
    void getStaffInfo(Map<String, String> params, SimpleCallback<StaffInfoResult> callback);
}
