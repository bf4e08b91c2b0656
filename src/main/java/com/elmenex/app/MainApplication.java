/*
 * Sets up the app process: a React Native host with the app's native packages and the index JS
 * entry, plus the chat kit and the shared IM client holder at start-up. Screens and modules that
 * read WfcUIKit or ChatManagerHolder rely on onCreate having run first.
 */
package com.elmenex.app;

import android.app.Application;

import cn.brimetec.chat.kit.ChatManagerHolder;
import cn.brimetec.chat.kit.WfcUIKit;
import cn.wildfirechat.remote.ChatManager;

import com.cynotro.apkinstallern.RNApkInstallerPackage;
import com.elmenex.app.device.AppService;
import com.elmenex.app.qrcode.QrcodePackage;
import com.elmenex.app.upgrade.UpgradePackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.quaviTec.QuaviTecPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // With developer support off, the JS bundle is not fetched from a development server.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Each package adds native modules or views that the JS side can use; the order here
            // is the order in which React Native registers them.
            return Arrays.asList(
                    new MainReactPackage(),
                    new AppReactPackage(),
                    new QrcodePackage(),
                    new RNApkInstallerPackage(),
                    new QuaviTecPackage(),
                    new UpgradePackage());
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The kit gets the application here, before anything calls getApplication;
        // ThumbImageUtils, for example, needs the application's cache dir.
        WfcUIKit.getWfcUIKit().init(this, new AppService(this));
        // Stores the IM client instance for code that reads it through ChatManagerHolder instead
        // of calling ChatManager.Instance().
        ChatManagerHolder.gChatManager = ChatManager.Instance();
    }
}
