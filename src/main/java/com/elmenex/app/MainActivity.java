/*
 * Hosts the React Native component registered under the name elmenex.
 */
package com.elmenex.app;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {
    @Override
    protected String getMainComponentName() {
        return "elmenex";
    }
}
