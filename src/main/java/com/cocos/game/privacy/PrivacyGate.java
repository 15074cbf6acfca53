/*
 * Decides whether the game may be entered and shows the consent dialog that leads there.
 * shouldEnterGame compares the flag and version code stored by PrivacyPrefs against the current
 * value from VersionCodes, and markAgreed or markRejected overwrite both with the current version.
 * showPrivacyDialog builds the dialog, turns two key phrases of its text into links to
 * TermsActivity and PrivacyPolicyActivity, sizes its window, and reports a button press through
 * Callback without saving anything. The callback must therefore call markAgreed or markRejected
 * itself, as PrivacyEntryActivity does.
 */
package com.cocos.game.privacy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Privacy gate logic. The current version code comes from VersionCodes and
 * the accepted state is stored through PrivacyPrefs.
 */
public final class PrivacyGate {
    private PrivacyGate() {
    }

    /**
     * Gates game entry: the user must have accepted the current privacy
     * version. A version change re-requires acceptance.
     */
    public static boolean shouldEnterGame(Activity activity) {
        long currentVersion = VersionCodes.getVersionCode(activity);
        long savedVersion = PrivacyPrefs.getSavedVersionCode(activity);
        // Both must hold. On a fresh install the flag defaults to false and the version to 0, and
        // an acceptance saved at version 5 stops counting once the current code becomes 6, so the
        // dialog returns.
        return PrivacyPrefs.isPrivacyAccepted(activity) && savedVersion == currentVersion;
    }

    public static void markAgreed(Activity activity) {
        PrivacyPrefs.saveState(activity, VersionCodes.getVersionCode(activity), true);
    }

    public static void markRejected(Activity activity) {
        // The current version is still stored, but with the flag false shouldEnterGame stays false
        // until the user agrees.
        PrivacyPrefs.saveState(activity, VersionCodes.getVersionCode(activity), false);
    }

    public static void showPrivacyDialog(final Activity activity, final Callback callback) {
        final PrivacyDialog privacyDialog = new PrivacyDialog(activity);
        TextView contentTV = privacyDialog.findViewById(ResourceIds.getResourceId(activity, "id", "tv_privacy_tips"));
        TextView exitTV = privacyDialog.findViewById(ResourceIds.getResourceId(activity, "id", "btn_exit"));
        TextView enterTV = privacyDialog.findViewById(ResourceIds.getResourceId(activity, "id", "btn_enter"));
        privacyDialog.show();
        String content = activity.getString(ResourceIds.getResourceId(activity, "string", "privacy_tips"));
        String policyKey1 = activity.getString(ResourceIds.getResourceId(activity, "string", "privacy_tips_key1"));
        String policyKey2 = activity.getString(ResourceIds.getResourceId(activity, "string", "privacy_tips_key2"));
        String packageFlavor = activity.getString(ResourceIds.getResourceId(activity, "string", "package_flavor"));

        // The taptap flavour swaps in a different text, the two keys are still looked up in it,
        // and any key that text lacks gets no link.
        if ("taptap".equals(packageFlavor)) {
            content = activity.getString(ResourceIds.getResourceId(activity, "string", "privacy_tips_taptap"));
        }

        SpannableString spannableString = new SpannableString(content);

        applyClickableSpan(activity, spannableString, content, policyKey1, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                activity.startActivity(new Intent(activity, TermsActivity.class));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        });
        applyClickableSpan(activity, spannableString, content, policyKey2, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                activity.startActivity(new Intent(activity, PrivacyPolicyActivity.class));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        });

        contentTV.setHighlightColor(Color.TRANSPARENT); //remove highlight color of spannable
        // Without LinkMovementMethod the ClickableSpans would be drawn but would not receive taps.
        contentTV.setMovementMethod(LinkMovementMethod.getInstance());
        contentTV.setText(spannableString);

        WindowManager.LayoutParams params = privacyDialog.getWindow().getAttributes();
        // Width is 75% of the display width, so 1080 px gives 810, and the negative y lifts the
        // centred dialog 200 px.
        params.width = (int) (activity.getWindowManager().getDefaultDisplay().getWidth() * 0.75);
        params.gravity = Gravity.CENTER;
        params.y = -200;
        privacyDialog.getWindow().setAttributes(params);

        // Both buttons dismiss the dialog before calling back, so it is gone by the time the
        // callback runs.
        exitTV.setOnClickListener(v -> {
            privacyDialog.dismiss();
            callback.onRejected();
        });
        enterTV.setOnClickListener(v -> {
            privacyDialog.dismiss();
            callback.onAgreed();
            // Called after onAgreed so the animations apply to a transition the callback has
            // started, if any.
            activity.overridePendingTransition(ResourceIds.getResourceId(activity, "anim", "dialog_enter"), ResourceIds.getResourceId(activity, "anim", "dialog_exit"));
        });
    }

    /**
     * Only the first occurrence of subStr is linked. For content "Read the Terms" and key "Terms",
     * start is 9 and end 14, and both the blue colour and the click span cover that range. A
     * missing key leaves the text unchanged.
     */
    private static void applyClickableSpan(Activity activity, SpannableString spannableString, String content, String subStr, ClickableSpan span) {
        int start = content.indexOf(subStr);
        if (start < 0) {
            return;
        }
        int end = start + subStr.length();
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(ResourceIds.getResourceId(activity, "color", "colorBlue"))), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    public interface Callback {
        void onAgreed();
        void onRejected();
    }
}
