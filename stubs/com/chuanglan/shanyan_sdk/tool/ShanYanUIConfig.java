// Stand-in for the one-key login SDK's page config (the SDK is not served here). The Builder
// accepts every setter the app calls; it keeps what the stand-in's auth page shows and lets the
// layout offsets and sizes of the real page go.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only what a simple page needs. Unlike the SDK's builder, which lays out its auth page from
 * every setter, this stub drops the offsets, sizes, nav and logo settings.
 */
public class ShanYanUIConfig {

    public int dialogWidth;
    public int dialogHeight;
    public Drawable authBG;
    public String logBtnText = "";
    public Drawable logBtnImg;
    public boolean privacyState;
    public Drawable checkedImg;
    public Drawable uncheckedImg;
    public String privacyText = "";
    public final List<CustomView> customViews = new ArrayList<>();

    /** A view the app adds to the page, and what a click on it does. */
    public static class CustomView {
        public final View view;
        public final boolean finishOnClick;
        public final ShanYanCustomInterface onClick;

        CustomView(View view, boolean finishOnClick, ShanYanCustomInterface onClick) {
            this.view = view;
            this.finishOnClick = finishOnClick;
            this.onClick = onClick;
        }
    }

    public static class Builder {
        private final ShanYanUIConfig config = new ShanYanUIConfig();
        private String privacyOne = "";
        private String privacyTwo = "";

        /**
         * Only width and height are kept; the dialog flag, the offsets and the bottom flag are
         * ignored.
         */
        public Builder setDialogTheme(boolean dialog, int width, int height, int offsetX, int offsetY, boolean bottom) {
            config.dialogWidth = width;
            config.dialogHeight = height;
            return this;
        }

        public Builder setAuthBGImgPath(Drawable drawable) {
            config.authBG = drawable;
            return this;
        }

        public Builder addCustomView(View view, boolean finishOnClick, boolean type, ShanYanCustomInterface onClick) {
            config.customViews.add(new CustomView(view, finishOnClick, onClick));
            return this;
        }

        public Builder setLogBtnText(String text) {
            config.logBtnText = text;
            return this;
        }

        public Builder setLogBtnImgPath(Drawable drawable) {
            config.logBtnImg = drawable;
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            config.privacyState = checked;
            return this;
        }

        public Builder setCheckedImgPath(Drawable drawable) {
            config.checkedImg = drawable;
            return this;
        }

        public Builder setUncheckedImgPath(Drawable drawable) {
            config.uncheckedImg = drawable;
            return this;
        }

        /**
         * The URL is dropped here, so only the name reaches the privacy text.
         */
        public Builder setAppPrivacyOne(String name, String url) {
            privacyOne = name;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            privacyTwo = name;
            return this;
        }

        /**
         * first and third are ignored, and each name is read at this call, so setAppPrivacyOne and
         * setAppPrivacyTwo must come first or their names are missing.
         */
        public Builder setPrivacyText(String before, String first, String second, String third, String after) {
            config.privacyText = before + privacyOne + second + privacyTwo + after;
            return this;
        }

        /**
         * This setter and each one below it ignores its arguments in this stub.
         */
        public Builder setNavText(String a) {
            return this;
        }

        public Builder setNavReturnImgPath(Drawable a) {
            return this;
        }

        public Builder setNavReturnImgHidden(boolean a) {
            return this;
        }

        public Builder setBackPressedAvailable(boolean a) {
            return this;
        }

        public Builder setNavReturnBtnWidth(int a) {
            return this;
        }

        public Builder setNavReturnBtnHeight(int a) {
            return this;
        }

        public Builder setLogoHidden(boolean a) {
            return this;
        }

        public Builder setSloganOffsetY(int a) {
            return this;
        }

        public Builder setSloganOffsetX(int a) {
            return this;
        }

        public Builder setSloganTextSize(int a) {
            return this;
        }

        public Builder setNumFieldOffsetY(int a) {
            return this;
        }

        public Builder setNumFieldOffsetX(int a) {
            return this;
        }

        public Builder setNumberBold(boolean a) {
            return this;
        }

        public Builder setNumberSize(int a) {
            return this;
        }

        public Builder setLogBtnOffsetY(int a) {
            return this;
        }

        public Builder setLogBtnOffsetX(int a) {
            return this;
        }

        public Builder setLogBtnWidth(int a) {
            return this;
        }

        public Builder setLogBtnHeight(int a) {
            return this;
        }

        public Builder setLogBtnTextSize(int a) {
            return this;
        }

        public Builder setCheckBoxWH(int a, int b) {
            return this;
        }

        public Builder setPrivacyOffsetX(int a) {
            return this;
        }

        public Builder setPrivacyOffsetBottomY(int a) {
            return this;
        }

        public Builder setcheckBoxOffsetXY(int a, int b) {
            return this;
        }

        public Builder setPrivacyOffsetGravityLeft(boolean a) {
            return this;
        }

        public Builder setPrivacyTextSize(int a) {
            return this;
        }

        public Builder setOperatorPrivacyAtLast(boolean a) {
            return this;
        }

        public Builder setPrivacySmhHidden(boolean a) {
            return this;
        }

        public Builder setAppPrivacyColor(int a, int b) {
            return this;
        }

        public ShanYanUIConfig build() {
            return config;
        }
    }
}
