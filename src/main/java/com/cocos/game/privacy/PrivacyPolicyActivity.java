/*
 * Shows the privacy policy page in a WebView placed inside the layout's container, reading its
 * address from the privacy_url string, with a close button that finishes the Activity.
 */
package com.cocos.game.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

public class PrivacyPolicyActivity extends Activity {

    private FrameLayout webViewContainer;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.getResourceId(this, "layout", "activity_privacy_policy"));
        Button closeBtn = findViewById(ResourceIds.getResourceId(this, "id", "btn_close"));
        closeBtn.setOnClickListener(v -> PrivacyPolicyActivity.this.finish());
        initWebView();

    }

    private void initWebView() {
        webViewContainer = findViewById(ResourceIds.getResourceId(this, "id", "web_view_container"));

        // The WebView is built from the application context and added in code, so onDestroy must
        // detach and destroy it itself.
        webView = new WebView(getApplicationContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webViewContainer.addView(webView);
        webView.loadUrl(getString(ResourceIds.getResourceId(this, "string", "privacy_url")));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webViewContainer.removeAllViews();
        webView.destroy();
    }
}
