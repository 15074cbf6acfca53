// Stand-in for the one-key login SDK (not served here). The carrier's gateway that confirms the
// phone number can't be reached, so pre-fetch and the login button answer a failure. The auth
// page is a plain Dialog over the context given to init, built from the theme config.
package com.chuanglan.shanyan_sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginActivityStatusListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {

    private static final String TAG = "OneKeyLoginManager";
    private static final int SUCCESS = 1000;
    private static final int GATEWAY_FAILURE = 1023;
    private static final String GATEWAY_MESSAGE = "{\"message\":\"运营商网关不可达，无法取号\"}";
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private Context context;
    private ActionListener actionListener;
    private LoginActivityStatusListener statusListener;
    private ShanYanUIConfig config;
    private Dialog authPage;
    private CheckBox privacyCheckBox;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        Log.d(TAG, "setDebug " + debug);
    }

    public void init(Context context, String appId, InitListener listener) {
        this.context = context;
        Log.d(TAG, "init appId:" + appId);
        listener.getInitStatus(SUCCESS, "{\"message\":\"初始化成功\"}");
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        listener.getPhoneInfoStatus(GATEWAY_FAILURE, GATEWAY_MESSAGE);
    }

    public void setLoginActivityStatusListener(LoginActivityStatusListener listener) {
        statusListener = listener;
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
        // The landscape config is ignored and the page is always built from the portrait one,
        // while the SDK uses the landscape config in landscape orientation.
        config = portrait;
    }

    public void openLoginAuth(boolean landscape, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        finishAuthActivity();
        RelativeLayout root = new RelativeLayout(context);
        root.setBackground(config.authBG);
        for (ShanYanUIConfig.CustomView custom : config.customViews) {
            if (custom.view.getParent() != null) {
                ((ViewGroup) custom.view.getParent()).removeView(custom.view);
            }
            if (custom.onClick != null) {
                custom.view.setOnClickListener(v -> {
                    custom.onClick.onClick(context, v);
                    if (custom.finishOnClick) {
                        finishAuthActivity();
                    }
                });
            }
            root.addView(custom.view);
        }

        privacyCheckBox = new CheckBox(context);
        privacyCheckBox.setId(viewId("shanyan_view_privacy_include"));
        StateListDrawable box = new StateListDrawable();
        box.addState(new int[]{android.R.attr.state_checked}, config.checkedImg);
        box.addState(new int[]{}, config.uncheckedImg);
        privacyCheckBox.setButtonDrawable(box);
        privacyCheckBox.setText(config.privacyText);
        privacyCheckBox.setChecked(config.privacyState);
        privacyCheckBox.setOnCheckedChangeListener((b, checked) ->
                actionListener.ActionListner(2, checked ? 1 : 0, checked ? "协议已勾选" : "协议未勾选"));
        RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        boxParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(privacyCheckBox, boxParams);

        Button loginButton = new Button(context);
        loginButton.setId(viewId("shanyan_view_bt_one_key_login"));
        loginButton.setText(config.logBtnText);
        loginButton.setBackground(config.logBtnImg);
        loginButton.setTextColor(0xFFFFFFFF);
        loginButton.setOnClickListener(v -> {
            boolean checked = privacyCheckBox.isChecked();
            actionListener.ActionListner(3, checked ? 1 : 0, "一键登录按钮点击");
            if (checked) {
                loginListener.getOneKeyLoginStatus(GATEWAY_FAILURE, GATEWAY_MESSAGE);
            }
        });
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(loginButton, buttonParams);

        authPage = new Dialog(context);
        authPage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        authPage.setContentView(root);
        float density = context.getResources().getDisplayMetrics().density;
        authPage.getWindow().setLayout((int) (config.dialogWidth * density), (int) (config.dialogHeight * density));
        Activity owner = context instanceof Activity ? (Activity) context : null;
        authPage.setOnDismissListener(d -> statusListener.onActivityDestroyed(owner));
        authPage.show();
        statusListener.onActivityCreated(owner);
        openListener.getOpenLoginAuthStatus(SUCCESS, "{\"message\":\"授权页拉起成功\"}");
    }

    private int viewId(String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public void finishAuthActivity() {
        if (authPage != null) {
            authPage.dismiss();
            authPage = null;
            privacyCheckBox = null;
        }
    }

    public CompoundButton getPrivacyCheckBox() {
        return privacyCheckBox;
    }
}
