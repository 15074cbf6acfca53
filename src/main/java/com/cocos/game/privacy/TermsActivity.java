/*
 * Shows the user agreement page from the user_agreement_url string in a WebView inside the
 * activity_terms layout's container. The close button finishes the Activity, and onDestroy
 * releases the view.
 */
package com.cocos.game.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

public class TermsActivity extends Activity {

    private FrameLayout webViewContainer;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.getResourceId(this, "layout", "activity_terms"));
        Button closeBtn = findViewById(ResourceIds.getResourceId(this, "id", "btn_close"));
        closeBtn.setOnClickListener(v -> TermsActivity.this.finish());
        initWebView();

    }

    private void initWebView() {
        webViewContainer = findViewById(ResourceIds.getResourceId(this, "id", "web_view_container"));

        // Created with the application context rather than this Activity and added in code, which
        // is why onDestroy has to remove it.
        webView = new WebView(getApplicationContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new WebViewClient());
        webViewContainer.addView(webView);
        webView.loadUrl(getString(ResourceIds.getResourceId(this, "string", "user_agreement_url")));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is detached from its container before destroy(), so no destroyed WebView stays
        // in the hierarchy.
        webViewContainer.removeAllViews();
        webView.destroy();
    }
}
