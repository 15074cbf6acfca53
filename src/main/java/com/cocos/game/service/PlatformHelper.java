/*
 * Exposes app and device facts as static getters that read the Context stored by init through the
 * static instance. Build code and version come from the app's own PackageInfo, the device id from
 * the Android ID setting, the OS version from the SDK level, the flavor from a string resource,
 * and the language from the default Locale mapped to a short code. getBuildCode and
 * getBuildVersion catch only NameNotFoundException, so they need init to have run; getDeviceId and
 * getPackageFlavor return an empty string instead.
 */
package com.cocos.game.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.util.Locale;

public class PlatformHelper extends SDKClass {

    public static final String TAG = "PlatformHelper";
    @SuppressLint("StaticFieldLeak")
    private static PlatformHelper instance;

    public static int getBuildCode() {
        try {
            Context context = instance.getContext();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // If the app's own package is not found the result falls back to 0; a null instance is
            // not caught here.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed to get version code", e);
            return 0;
        }
    }

    public static String getBuildVersion() {
        try {
            Context context = instance.getContext();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed to get version name", e);
            return "Unknown";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        try {
            // Any exception, including one from a null instance, is swallowed and becomes the
            // empty string returned below.
            return Settings.Secure.getString(instance.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getOSVersion() {
        // The API level number as text, such as "33", not the release name.
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * 读取渠道标识（如 taptap）。
     */
    public static String getPackageFlavor() {
        Context context = instance == null ? null : instance.getContext();
        if (context == null) return "";
        try {
            int id = context.getResources().getIdentifier(
                    "package_flavor", "string", context.getPackageName());
            if (id == 0) return "";
            return context.getString(id);
        } catch (Exception e) {
            Log.e(TAG, "Failed to get package flavor", e);
            return "";
        }
    }

    public static String getSysLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // A zh_HK locale gives "zh-HK" and returns zhTW; plain "zh" with no country gives "zh-",
        // matches neither Chinese branch, and falls through to "en" at the end.
        String fullLocale = language + "-" + country;
        // 中文特殊处理：区分简/繁体
        if (fullLocale.contains("zh-CN") || fullLocale.contains("zh-SG")) {
            return "zhCN";
        }
        if (fullLocale.contains("zh-TW") || fullLocale.contains("zh-HK") || fullLocale.contains("zh-MO")) {
            return "zhTW";
        }
        // 其它语言
        if (language.equals("en")) return "en";
        if (language.equals("ko")) return "ko";
        if (language.equals("ja")) return "ja";
        if (language.equals("de")) return "de";
        if (language.equals("fr")) return "fr";
        if (language.equals("es")) return "es";
        if (language.equals("pt")) return "pt";
        if (language.equals("ru")) return "ru";
        if (language.equals("id") || language.equals("in")) return "id"; // Java 里印尼旧版是 "in"
        if (language.equals("it")) return "it";
        if (language.equals("th")) return "th";
        if (language.equals("vi")) return "vi";
        if (language.equals("ar")) return "ar";
        if (language.equals("tr")) return "tr";
        // 默认 fallback
        return "en";
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Makes this object the static context source for every static getter above.
        instance = this;
    }
}
