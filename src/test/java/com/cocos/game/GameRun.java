package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.cocos.game.privacy.PrivacyEntryActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** Test helper: runs the app as Android would, from its start, and reads what reached the game. */
public final class GameRun {
    private GameRun() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static PrivacyEntryActivity start() {
        PrivacyEntryActivity entry = Robolectric.buildActivity(PrivacyEntryActivity.class).setup().get();
        idle();
        return entry;
    }

    public static void tap(Dialog dialog, String idName) {
        dialog.findViewById(id(idName)).performClick();
        idle();
    }

    public static int id(String idName) {
        return app().getResources().getIdentifier(idName, "id", app().getPackageName());
    }

    /** Launches the activity the app last started, as the system would. */
    public static <T extends Activity> T follow(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Agrees to the privacy dialog with the phone permission already granted, and enters the game. */
    public static AppActivity enterGame() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        start();
        tap(ShadowDialog.getLatestDialog(), "btn_enter");
        return follow(AppActivity.class);
    }

    public static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** The script lines the game got through evalString. */
    public static List<String> script() {
        return log("evalString");
    }

    public static String lastScript() {
        List<String> lines = script();
        return lines.isEmpty() ? null : lines.get(lines.size() - 1);
    }
}
