/*
 * Shows the privacy policy page, whose address comes from the politica_de_privacidad string
 * resource, in a WebView with JavaScript on but without permission to open windows by itself, then
 * starts the inherited ad scheduling.
 */
package com.bridania.restaurant.burguer.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.bridania.restaurant.burguer.R;

public class PrivacyPolicyActivity extends BaseAdActivity {


    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        super.setupActivity(savedInstanceState, R.layout.activity_privacy, 2);

        // Loading is requested before the cache and history are cleared and the settings are
        // changed. Any exception from this setup is printed, and the ad step below still runs.
        try {
            WebView webView = findViewById(R.id.webview);
            webView.loadUrl(getString(R.string.politica_de_privacidad));
            webView.clearCache(true);
            webView.clearHistory();
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            //Start ads logic
            scheduleAdShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
