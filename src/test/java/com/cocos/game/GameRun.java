/*
 * Shared steps for the Robolectric tests. newProcess wipes static plugin state, and start then
 * opens PrivacyEntryActivity as a cold launch would. tap and follow move through dialogs and the
 * activities the app starts, while log and script read ShadowLog to see what the game was sent.
 * tap, start and follow end by idling the main looper, so posted work has run before a test
 * asserts.
 */
package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cocos.game.privacy.PrivacyEntryActivity;
import com.cocos.game.service.AdHelper;
import com.cocos.game.service.CnAndroidPayManager;
import com.cocos.game.service.GeHelper;
import com.cocos.game.service.PlatformHelper;
import com.cocos.game.service.ShanYanManager;
import com.cocos.game.service.ThinkDataManager;
import com.cocos.game.service.WeChatManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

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

    /** Clears the app's static state, as a new process would have it. */
    public static void newProcess() {
        for (Class<?> type : new Class<?>[]{AdHelper.class, WeChatManager.class, CnAndroidPayManager.class,
                ShanYanManager.class, PlatformHelper.class, ThinkDataManager.class, GeHelper.class}) {
            for (Field field : type.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Final statics are left alone because they cannot be reassigned. Booleans become
                // false, ints 0, and every other type null.
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
                    Class<?> t = field.getType();
                    ReflectionHelpers.setStaticField(type, field.getName(), t == boolean.class ? false : t == int.class ? 0 : null);
                }
            }
        }
    }

    public static PrivacyEntryActivity start() {
        newProcess();
        // setup() takes the entry activity through create, start and resume, as a launch would.
        PrivacyEntryActivity entry = Robolectric.buildActivity(PrivacyEntryActivity.class).setup().get();
        idle();
        return entry;
    }

    public static void tap(Dialog dialog, String idName) {
        dialog.findViewById(id(idName)).performClick();
        idle();
    }

    /** The first view in the dialog showing that text. */
    public static View withText(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Throws when no view contains that text; matching is case-insensitive containment.
        return found.get(0);
    }

    public static int id(String idName) {
        return app().getResources().getIdentifier(idName, "id", app().getPackageName());
    }

    /** Launches the activity the app last started, as the system would. */
    public static <T extends Activity> T follow(Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so successive calls follow the
        // started activities in start order.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Agrees to the privacy dialog with the phone permission already granted, and enters the game. */
    public static AppActivity enterGame() {
        // The phone permission is granted before start. As versionGateFreshSameAndOlder shows, a
        // granted permission lets the entry screen go on to the game without a prompt.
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
        // Null when the game has received no script line yet.
        return lines.isEmpty() ? null : lines.get(lines.size() - 1);
    }
}
