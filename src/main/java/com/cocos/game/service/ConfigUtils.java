/*
 * Builds the customized one-key login dialog config for the ShanYan SDK, looking up every
 * drawable, layout, id and string by name at runtime. getEConfig creates three custom views (a
 * bold title, an inflated third-party login row and a vertical icon-plus-text message-login
 * button), positions each with hand-built RelativeLayout params, and passes them to the
 * ShanYanUIConfig builder with the dialog geometry and privacy settings. Both click paths, the
 * message-login button and the button in the inflated row, act only when the SDK's privacy
 * checkbox is ticked and otherwise show a reminder toast. The static privacyLayout is shared with
 * setPrivacyLayoutVisible.
 */
package com.cocos.game.service;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class ConfigUtils {

    /**
     * Read only by setPrivacyLayoutVisible, which skips it while it is null.
     */
    private static RelativeLayout privacyLayout;

    /**
     * Each call creates fresh views, drawables and click listeners; nothing is cached between
     * calls.
     */
    public static ShanYanUIConfig getEConfig(final Context context) {

        // resourceId returns 0 for a missing name, and these five ids go straight into
        // getDrawable, which throws Resources.NotFoundException for 0, so all five drawables must
        // exist in the app package.
        int baseActivityNavReturnImgId = resourceId(context, "drawable", "login_demo_return_bg");
        int baseActivityLogBtnImgId = resourceId(context, "drawable", "login_demo_auth_bt_cus_e");
        int baseActivityAuthBGImgId = resourceId(context, "drawable", "login_demo_dialog_bg_one");
        int checkBoxIconId = resourceId(context, "drawable", "login_demo_check_cus");
        int uncheckBoxIconId = resourceId(context, "drawable", "login_demo_uncheck_cus");

        Drawable navReturnImgDrawable = context.getResources().getDrawable(baseActivityNavReturnImgId);
        Drawable logBtnImgDrawable = context.getResources().getDrawable(baseActivityLogBtnImgId);
        Drawable authBGImgDrawable = context.getResources().getDrawable(baseActivityAuthBGImgId);
        Drawable checkBoxIconDrawable = context.getResources().getDrawable(checkBoxIconId);
        Drawable uncheckBoxIconDrawable = context.getResources().getDrawable(uncheckBoxIconId);

        // The title is placed only by its RelativeLayout params: horizontally centered, 48dp below
        // the top of its parent.
        TextView tv = new TextView(context);
        tv.setText("欢迎来到一键登录APP");
        tv.setTextColor(0xFF3A404C);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));  // 加粗

        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvParams.setMargins(0, AbScreenUtils.dp2px(context,48), 0, 0);
        tvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tv.setLayoutParams(tvParams);

        // Inflating with a null parent drops the root's XML layout params, which is why
        // RelativeLayout params are built by hand below; the cast also requires the layout's root
        // to be a RelativeLayout.
        RelativeLayout thirdLogin = (RelativeLayout) LayoutInflater.from(context).inflate(resourceId(context, "layout", "login_demo_other_login_item_a"), null);
        RelativeLayout.LayoutParams thirdLoginParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        thirdLoginParams.setMargins(0, AbScreenUtils.dp2px(context,78), 0, 0);
        thirdLoginParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        thirdLoginParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        thirdLogin.setLayoutParams(thirdLoginParams);
        // The 1.25 scale is a drawing transform around the view's pivot (its center by default);
        // the measured size and the 78dp margin are unchanged, so the enlarged row can draw past
        // its layout bounds.
        thirdLogin.setScaleX(1.25f);
        thirdLogin.setScaleY(1.25f);
        // The click listener is attached here, before the view is handed to the builder.
        thirdLogin(context, thirdLogin);


        // 获取各控件ID
        //一键登录按钮 ID
        int oneKeyLoginBtnId = resourceId(context, "id", "shanyan_view_bt_one_key_login");
        //协议区域 ID
        int privacyIncludeId = resourceId(context, "id", "shanyan_view_privacy_include");
        // These lookups only test whether an id with that name exists in the package's resources;
        // a nonzero result picks the placement branch below.
        int cmccHeaderId = resourceId(context, "id", "shanyan_view_tv_per_code");
        int cuccHeaderId = resourceId(context, "id", "shanyan_view_identify_tv");

        // 获取一键登录按钮下方消息登录图标 Drawable
        int messageLoginIconId = resourceId(context, "drawable", "login_demo_message_login_icon");
        Drawable messageLoginIcon = null;
        // Unlike the drawables above, a missing icon is tolerated: the ImageView stays empty but
        // still takes its 36dp square.
        if (messageLoginIconId != 0) {
            messageLoginIcon = context.getResources().getDrawable(messageLoginIconId);
        }

        // 生成消息登录按钮
        LinearLayout messageLoginLayout = new LinearLayout(context);
        messageLoginLayout.setOrientation(LinearLayout.VERTICAL);
        messageLoginLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView imageView = new ImageView(context);
        if (messageLoginIcon != null) {
            imageView.setImageDrawable(messageLoginIcon);
        }

        int iconSize = AbScreenUtils.dp2px(context, 36); // 36dp
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        imageView.setLayoutParams(imageLayoutParams);

        TextView textView = new TextView(context);
        textView.setText("手机验证码登录");
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);

        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.topMargin = AbScreenUtils.dp2px(context, 5);
        textView.setLayoutParams(textLayoutParams);

        messageLoginLayout.addView(imageView);
        messageLoginLayout.addView(textView);

        //根据授权页中存在的控件确定消息登录按钮的位置
        RelativeLayout.LayoutParams messageLoginLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // cuccHeaderId wins when both ids resolve; either header branch aligns the button's top
        // with that header, pins it to the right edge, and offsets it 20dp down and 47dp in from
        // the right.
        if (cuccHeaderId != 0){
            messageLoginLayoutParams.addRule(RelativeLayout.ALIGN_TOP, cuccHeaderId);
            messageLoginLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            messageLoginLayoutParams.setMargins(0,AbScreenUtils.dp2px(context, 20),AbScreenUtils.dp2px(context, 47),0);
        }else if (cmccHeaderId != 0){
            messageLoginLayoutParams.addRule(RelativeLayout.ALIGN_TOP, cmccHeaderId);
            messageLoginLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            messageLoginLayoutParams.setMargins(0,AbScreenUtils.dp2px(context, 20),AbScreenUtils.dp2px(context, 47),0);
        }else {
            //默认放在一键登录按钮与协议区域之间
            messageLoginLayoutParams.addRule(RelativeLayout.BELOW, oneKeyLoginBtnId);
            // With both BELOW and ABOVE set, the button is fitted into the gap between the two
            // views, 47dp from the left edge with a 10dp top margin.
            messageLoginLayoutParams.addRule(RelativeLayout.ABOVE, privacyIncludeId);
            messageLoginLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            messageLoginLayoutParams.setMargins(AbScreenUtils.dp2px(context, 47),AbScreenUtils.dp2px(context, 10),0,0);
        }
        messageLoginLayout.setLayoutParams(messageLoginLayoutParams);


        // getString throws when the name is missing, because resourceId then returns 0, so both
        // url strings must exist; they become the link targets of the two app agreements in the
        // builder.
        String privacy_url = context.getString(resourceId(context, "string", "privacy_url"));
        String user_agreement_url = context.getString(resourceId(context, "string", "user_agreement_url"));


        //自定义配置
        ShanYanUIConfig eConfig = new ShanYanUIConfig.Builder()
                //是否开启弹窗模式
                .setDialogTheme(true, AbScreenUtils.getScreenWidth(context, true)-60, 415, 0, 0, false)
                .setAuthBGImgPath(authBGImgDrawable)
                .setNavText("")
                .setNavReturnImgPath(navReturnImgDrawable)
                .setNavReturnImgHidden(true)
                .setBackPressedAvailable(false)
                .setNavReturnBtnWidth(15)
                .setNavReturnBtnHeight(15)
                .addCustomView(tv, false, false, null)
                .setLogoHidden(true)
                .setSloganOffsetY(215)
                .setSloganOffsetX(40)
                .setSloganTextSize(10)
                .setNumFieldOffsetY(235)
                .setNumFieldOffsetX(47)
                .setNumberBold(false)
                .setNumberSize(15)
                .setLogBtnOffsetY(270)
                .setLogBtnOffsetX(30)
                .setLogBtnWidth(AbScreenUtils.getScreenWidth(context, true)/3)
                .setLogBtnHeight(31)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextSize(9)
                .setLogBtnImgPath(logBtnImgDrawable)

                .addCustomView(thirdLogin,false,false,null)
                .addCustomView(messageLoginLayout,false,false,  new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View widgetID) {
                        // A null checkbox counts the same as an unticked one, so message login
                        // opens only when the box exists and is ticked.
                        CompoundButton checkBox = OneKeyLoginManager.getInstance().getPrivacyCheckBox();
                        if (checkBox != null && checkBox.isChecked()) {
                            ShanYanManager.openMessageLoginFromCustomButton();
                        } else {
                            // Nothing else happens in this branch: no login starts.
                            AbScreenUtils.showToastPlus(context, "请勾选协议");
                        }
                    }
                })
                .setPrivacyState(false)
                .setCheckedImgPath(checkBoxIconDrawable)
                .setUncheckedImgPath(uncheckBoxIconDrawable)
                .setCheckBoxWH(20, 20)
                .setPrivacyOffsetX(10)
                .setPrivacyOffsetBottomY(20)
                .setcheckBoxOffsetXY(0, 5)
                .setPrivacyOffsetGravityLeft(true)
                .setPrivacyTextSize(12)
                .setOperatorPrivacyAtLast(true)
                .setPrivacySmhHidden(true)
                .setAppPrivacyColor( Color.parseColor("#919095"), Color.parseColor("#628ECD"))
                .setAppPrivacyOne("《用户协议》", user_agreement_url)
                .setAppPrivacyTwo("《隐私政策》", privacy_url)
                .setPrivacyText("同意以下内容：一键登录APP", "、", "和", "", "")
                .build();

        // The dialog is the AbScreenUtils screen width minus 60 wide and 415 high; inside it the
        // vertical offsets 215, 235 and 270 stack the slogan, the number and the login button from
        // top to bottom, and the button is one third of that same screen width.
        return eConfig;
    }

    /**
     * Resolves a resource of the given type and name in this app's package; getIdentifier returns
     * 0 when none exists, which the callers above either check or rely on not happening.
     */
    private static int resourceId(Context context, String className, String name) {
        return context.getResources().getIdentifier(name, className, context.getPackageName());
    }

    /**
     * 显示隐私布局（若已设置）
     * */
    public static void setPrivacyLayoutVisible() {
        if (privacyLayout != null) {
            privacyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The row's button is found by id inside the inflated view, so the layout must contain an id
     * of that name; otherwise findViewById gives null and setting the listener fails.
     */
    private static void thirdLogin(Context context, RelativeLayout thirdLogin) {
        RelativeLayout weixinBt = thirdLogin.findViewById(resourceId(context, "id", "login_demo_weixin_bt"));
        weixinBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same privacy gate as the message-login button: when ticked, a toast
                // is shown and WeChatManager.loginWx is called with the "from_shanyan" tag; when
                // unticked, only the reminder toast appears.
                if (OneKeyLoginManager.getInstance().getPrivacyCheckBox().isChecked()) {
                    AbScreenUtils.showToast(context, "点击微信登录");
                    WeChatManager.loginWx("from_shanyan");

                } else {
                    AbScreenUtils.showToastPlus(context, "请勾选协议");
                }
            }
        });
    }
}
