/*
 * A screen that only shows the user agreement page in a WebView. Tapping the back arrow finishes
 * the activity.
 */
package com.norrarix.bapp.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.norrarix.bapp.R;
import com.norrarix.bapp.utils.UrlUtils;

/**
 * Shows the page at UrlUtils.getUserAgreementUrl in a WebView; the back arrow closes it.
 */
public class UserAgreementActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.webView);
        // With a WebViewClient set, links tapped on the page load inside this WebView instead of
        // being handed to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(UrlUtils.getUserAgreementUrl(this));
    }
}
