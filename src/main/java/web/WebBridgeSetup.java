/*
 * Turns on JavaScript, DOM storage and local file access in the settings of the given bridge
 * WebView.
 */
package web;

import android.app.Activity;
import android.webkit.WebSettings;

import wendu.webviewjavascriptbridge.WVJBWebView;

public class WebBridgeSetup {

    public static void configure(WVJBWebView webView, Activity activity) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
    }
}
