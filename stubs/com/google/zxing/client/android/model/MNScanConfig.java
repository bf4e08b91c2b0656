// Stand-in for the scanner library's configuration and its builder (not served). The camera view
// is a device's and is not drawn here, so only the custom layout and its view callback are kept;
// the other settings style that view and are accepted as given.
package com.google.zxing.client.android.model;

import com.google.zxing.client.android.other.MNCustomViewBindCallback;

/**
 * Its builder keeps only the custom layout and bind callback and drops every other setting, which
 * the scanner library applies to its scan screen.
 */
public class MNScanConfig {
    public int customShadeViewLayoutID;
    public MNCustomViewBindCallback customViewBindCallback;

    public enum LaserStyle {
        Grid
    }

    public enum ZoomControllerLocation {
        Left
    }

    public static class Builder {
        private final MNScanConfig config = new MNScanConfig();

        public Builder isShowVibrate(boolean value) {
            return this;
        }

        public Builder isShowBeep(boolean value) {
            return this;
        }

        public Builder isShowPhotoAlbum(boolean value) {
            return this;
        }

        public Builder isShowLightController(boolean value) {
            return this;
        }

        public Builder setActivityOpenAnime(int value) {
            return this;
        }

        public Builder setActivityExitAnime(int value) {
            return this;
        }

        public Builder setScanHintText(String value) {
            return this;
        }

        public Builder setScanHintTextColor(String value) {
            return this;
        }

        public Builder setScanHintTextSize(int value) {
            return this;
        }

        public Builder setScanColor(String value) {
            return this;
        }

        public Builder setSupportZoom(boolean value) {
            return this;
        }

        public Builder isShowZoomController(boolean value) {
            return this;
        }

        public Builder setZoomControllerLocation(ZoomControllerLocation value) {
            return this;
        }

        public Builder setLaserStyle(LaserStyle value) {
            return this;
        }

        public Builder setBgColor(String value) {
            return this;
        }

        public Builder setGridScanLineColumn(int value) {
            return this;
        }

        public Builder setGridScanLineHeight(int value) {
            return this;
        }

        public Builder setScanFrameHeightOffsets(int value) {
            return this;
        }

        public Builder setFullScreenScan(boolean value) {
            return this;
        }

        public Builder isShowResultPoint(boolean value) {
            return this;
        }

        public Builder setResultPointConfigs(int radiusCorners, int strokeWidth, int radius, String strokeColor, String color) {
            return this;
        }

        public Builder setStatusBarConfigs(String color, boolean darkText) {
            return this;
        }

        public Builder setSupportMultiQRCode(boolean value) {
            return this;
        }

        public Builder setCustomShadeViewLayoutID(int layoutId, MNCustomViewBindCallback callback) {
            config.customShadeViewLayoutID = layoutId;
            config.customViewBindCallback = callback;
            return this;
        }

        public MNScanConfig builder() {
            return config;
        }
    }
}
