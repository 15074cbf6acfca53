/*
 * Drives the app from the command line under Robolectric, with native graphics, so a person can
 * watch it. start launches the launcher activity and then feeds each step to run, with report
 * following the launch and every step. A stack of activity controllers tracks the screens: launch
 * pushes onto it, settle removes finished ones, and its last entry is the top screen the
 * permission steps answer. The log, toast and screenshot counters make each report print only what
 * is new since the one before.
 */
package com.cocos.game.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (see README): starts the manifest's MAIN/LAUNCHER activity under Robolectric
 * as Android does, then runs the steps of -Dsteps, separated by "|":
 * tap:ID_NAME_OR_TEXT, call:Class.method["arg",...] (as the script bridge calls), allow / deny
 * (answers the system permission prompt), wait:MS (lets time pass). After the start and after each
 * step it prints what a call returned, the texts of every window on screen, new toasts, the log and
 * each script line evalString got, and writes a PNG of each window under target/screens.
 * It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Controllers in start order; the last one is the top screen that top() returns.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private Application app;
    /**
     * The permission request last answered by allow or deny, so report stops announcing it as
     * pending.
     */
    private ShadowActivity.PermissionsRequest answered;
    /**
     * How many log entries and toasts earlier reports already printed; report starts from these
     * indexes.
     */
    private int logsShown;
    private int toastsShown;
    /**
     * Numbers the PNGs across the whole run, so their file names sort in the order they were
     * taken.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // listFiles returns null when target/screens does not exist yet, and that case is treated
        // as no old files.
        File[] old = new File("target/screens").listFiles();
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        report("start");
        // With no steps property, the empty default splits into one blank step that is skipped.
        // For example, "tap:btn_enter|wait:500" runs two steps.
        for (String step : System.getProperty("steps", "").split("\\|")) {
            if (!step.trim().isEmpty()) {
                System.out.println("\n===== step: " + step.trim());
                run(step.trim());
                report(step.trim());
            }
        }
    }

    private void run(String step) throws Exception {
        // Everything after the first colon is the argument, so a tap target may itself contain
        // colons. allow and deny have no colon and get an empty argument.
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        if (step.startsWith("tap:")) {
            tap(arg);
        } else if (step.startsWith("call:")) {
            call(arg);
        } else if (step.equals("allow") || step.equals("deny")) {
            Activity top = top();
            ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
            // The array starts as zeros, and PERMISSION_GRANTED is 0, so allow reports every
            // permission as granted. allow also grants the permissions in the shadow app, so later
            // checks agree with the answer.
            int[] results = new int[request.requestedPermissions.length];
            if (step.equals("allow")) {
                shadowOf(app).grantPermissions(request.requestedPermissions);
            } else {
                java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            }
            answered = request;
            top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        } else if (step.startsWith("wait:")) {
            long ms = Long.parseLong(arg);
            // Sleeps in real time, capped at 5 s, so work on other threads can move on. It then
            // advances the main looper by the full amount: wait:10000 sleeps 5 s but moves the
            // looper 10 s ahead.
            Thread.sleep(Math.min(ms, 5000));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        } else {
            System.out.println("unknown step: " + step);
        }
    }

    private void launch(Intent intent) throws Exception {
        // An implicit intent, such as one for a system settings page, names no activity class that
        // could be built, so it is only printed.
        if (intent.getComponent() == null) {
            System.out.println("system screen asked for: " + intent.getAction());
            return;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("start activity: " + type.getName());
        // setup() takes the activity through create, start, resume and visible before it becomes
        // the new top.
        activities.add(Robolectric.buildActivity(type, intent).setup());
    }

    private Activity top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** Runs the main looper, starts activities that were started, destroys finished ones. */
    private void settle() throws Exception {
        // At most 20 rounds, so activities that keep starting each other cannot loop forever. A
        // round with no launch and no finish ends the loop.
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                launch(next);
                changed = true;
            }
            // Iterates over a copy because finished controllers are removed from the list inside
            // the loop.
            for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
                if (c.get().isFinishing()) {
                    System.out.println("finish activity: " + c.get().getClass().getName());
                    // Runs the rest of the lifecycle, so the activity's pause, stop and destroy
                    // code also executes.
                    c.pause().stop().destroy();
                    activities.remove(c);
                    changed = true;
                }
            }
            if (!changed) {
                return;
            }
        }
    }

    private void call(String spec) throws Exception {
        // Splits a spec such as AdHelper.playAd["shop"] into the dotted name and a JSON array of
        // arguments. Without a bracket, the method is called with no arguments.
        String name = spec.contains("[") ? spec.substring(0, spec.indexOf('[')) : spec;
        JSONArray args = spec.contains("[") ? new JSONArray(spec.substring(spec.indexOf('['))) : new JSONArray();
        String className = name.substring(0, name.lastIndexOf('.'));
        String methodName = name.substring(name.lastIndexOf('.') + 1);
        Class<?> type = null;
        // Tries the name as given, then under the service package, then under the game package.
        // PlatformHelper.getSysLanguage is found on the second try.
        for (String prefix : new String[]{"", "com.cocos.game.service.", "com.cocos.game."}) {
            try {
                type = Class.forName(prefix + className);
                break;
            } catch (ClassNotFoundException ignored) {
            }
        }
        for (Method m : type.getMethods()) {
            // The first public method with a matching name and argument count is used, so
            // overloads that differ only in parameter types cannot be chosen.
            if (m.getName().equals(methodName) && m.getParameterCount() == args.length()) {
                Object[] values = new Object[args.length()];
                for (int i = 0; i < values.length; i++) {
                    String s = args.getString(i);
                    Class<?> p = m.getParameterTypes()[i];
                    // Every JSON value is read as a string and converted only for int, float and
                    // boolean parameters. So [3] reaches an int parameter as 3 and a String
                    // parameter as "3".
                    values[i] = p == int.class ? Integer.valueOf(s) : p == float.class ? Float.valueOf(s)
                            : p == boolean.class ? Boolean.valueOf(s) : s;
                }
                // With a null receiver, only static methods can be invoked.
                Object result = m.invoke(null, values);
                System.out.println("returned: " + (m.getReturnType() == void.class ? "(void)" : String.valueOf(result)));
                return;
            }
        }
        System.out.println("no public static " + methodName + " with " + args.length() + " arguments in " + type.getName());
    }

    private void tap(String target) {
        List<View> windows = windows();
        // A target that names an id resource is looked up by id; any other string is searched for
        // as text.
        int id = app.getResources().getIdentifier(target, "id", app.getPackageName());
        // Windows are tried from last to first, so a dialog over an activity is searched before
        // the screen beneath it.
        for (int w = windows.size() - 1; w >= 0; w--) {
            View view = id != 0 ? windows.get(w).findViewById(id) : findText(windows.get(w), target);
            if (view == null || !view.isShown()) {
                continue;
            }
            // When a ClickableSpan covers the target inside the text, that link is clicked instead
            // of the whole view.
            if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
                Spanned text = (Spanned) ((TextView) view).getText();
                int at = text.toString().indexOf(target);
                ClickableSpan[] spans = at < 0 ? new ClickableSpan[0] : text.getSpans(at, at + target.length(), ClickableSpan.class);
                if (spans.length > 0) {
                    System.out.println("tap link: " + target);
                    spans[0].onClick(view);
                    return;
                }
            }
            // Otherwise the tap climbs to the nearest clickable ancestor, since the matched view
            // may be a label inside a clickable parent.
            while (view != null && !view.isClickable()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            if (view != null) {
                System.out.println("tap: " + target);
                view.performClick();
                return;
            }
        }
        System.out.println("nothing to tap: " + target);
    }

    private View findText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches by case-insensitive containment, so the target can be part of
        // a longer label; the first match is used.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    private List<View> windows() {
        // Reads WindowManagerGlobal's private mViews, which holds the root view of each added
        // window. The copy keeps window changes from disturbing loops over it.
        return new ArrayList<>(ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews"));
    }

    private void report(String step) throws Exception {
        // Settling first makes the report show the state after queued work has run and activities
        // have started or finished.
        settle();
        System.out.println("--- top activity: " + (top() == null ? "(none)" : top().getClass().getName()));
        ShadowActivity.PermissionsRequest request = top() == null ? null : shadowOf(top()).getLastRequestedPermission();
        // Comparing identity with answered keeps an already answered prompt from being announced
        // again.
        if (request != null && request != answered) {
            System.out.println("--- system permission prompt: " + String.join(", ", request.requestedPermissions) + " (answer with allow or deny)");
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        for (View root : windows()) {
            // Hidden windows and windows not yet laid out are skipped, since a bitmap with zero
            // width cannot be created.
            if (!root.isShown() || root.getWidth() == 0) {
                continue;
            }
            String title = ((WindowManager.LayoutParams) root.getLayoutParams()).getTitle().toString();
            boolean page = false;
            for (ActivityController<? extends Activity> c : activities) {
                // A window counts as an activity page when its root is the decor view of a tracked
                // activity; every other window is labelled as a dialog.
                page |= c.get().getWindow().getDecorView() == root;
            }
            title = (page ? "activity " : "dialog over ") + title.substring(title.lastIndexOf('/') + 1);
            // Shot 3 titled "activity Main.A" is written as 03-activity_Main_A.png, because each
            // run of non-alphanumeric characters becomes one underscore.
            File png = new File(dir, String.format("%02d-%s.png", ++shots, title.replaceAll("[^A-Za-z0-9]+", "_")));
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("--- window " + title + " (" + png.getPath() + ")");
            dump(root, "  ");
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            // The toast text is read from the shadow's private text field.
            System.out.println("--- toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsShown)), "text"));
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        System.out.println("--- log:");
        for (int i = logsShown; i < logs.size(); i++) {
            ShadowLog.LogItem item = logs.get(i);
            // Log levels run from VERBOSE 2 to ASSERT 7, so type minus 2 indexes "VDIWEA": a WARN
            // entry, level 5, prints W.
            System.out.println("  " + "VDIWEA".charAt(Math.max(0, item.type - 2)) + "/" + item.tag + ": " + item.msg
                    + (item.throwable == null ? "" : " (" + item.throwable + ")"));
        }
        System.out.println("--- script lines evalString got:");
        // Scans the same new range as the log above, and only then does logsShown move to the end.
        for (int i = logsShown; i < logs.size(); i++) {
            if ("evalString".equals(logs.get(i).tag)) {
                System.out.println("  " + logs.get(i).msg);
            }
        }
        logsShown = logs.size();
    }

    private void dump(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids whose top byte is 0x7f, which marks the app package's resources, are named.
        // This excludes NO_ID, generated ids and framework ids.
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f
                ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        // A TextView is printed when it has text or an app id, and checkable ones add [x] or [ ]
        // to show their state.
        if (view instanceof TextView && (((TextView) view).length() > 0 || !id.isEmpty())) {
            String state = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? " [x]" : " [ ]") : "";
            System.out.println(indent + view.getClass().getSimpleName() + id + state + ": " + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            System.out.println(indent + "WebView" + id + ": " + ((WebView) view).getUrl());
        } else if (!id.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id);
        }
        // Children are printed two spaces deeper, so the output mirrors the nesting of the view
        // tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
