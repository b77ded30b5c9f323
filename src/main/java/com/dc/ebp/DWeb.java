/*
 * Hosts a bridge-enabled WebView that loads the address passed in the launching Intent and returns
 * file-chooser results to the page. onCreate sets up the layout, the bridge, a FileChooserClient
 * as chrome client and a plain WebViewClient, then loads the address. onActivityResult later
 * passes the picked Uris to the chooser client's pending filePathCallback and then sets it to
 * null, so that callback is not answered again. The back key and back press first step back
 * through WebView history and leave the activity only when there is none.
 */
package com.dc.ebp;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import base.BaseActivity;

import com.a82sd0.all3.R;

import web.FileChooserClient;
import web.WebBridgeSetup;

import wendu.webviewjavascriptbridge.WVJBWebView;

public class DWeb extends BaseActivity {
    public WVJBWebView webView;
    public String url = "";
    /**
     * Shared with onActivityResult: this client holds the filePathCallback that the page's file
     * input is waiting on.
     */
    public FileChooserClient chromeClient;

    public static final int DEFAULT_REQUEST = 0;

    /**
     * Only RESULT_OK and RESULT_CANCELED are handled; any other result code leaves the pending
     * callback untouched. A cancel answers with null, so the page's chooser closes without a file.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 17 delivers a single Uri, 34 may deliver several
        if (resultCode == RESULT_OK) {
            if (requestCode != 17) {
                if (requestCode == 34 && chromeClient.filePathCallback != null) {
                    if (data != null && resultCode == RESULT_OK) {
                        data.getData();
                    }
                    if (chromeClient.filePathCallback != null && requestCode == 34) {
                        Uri[] uris;
                        if (resultCode == RESULT_OK) {
                            if (data == null) {
                                // An Intent that is missing still answers the callback, with an
                                // array holding one null entry.
                                uris = new Uri[]{null};
                            } else {
                                // The data string wins over the clip list: a non-null data string
                                // gives a one-element array, otherwise the ClipData items are
                                // used, or null if neither is present. For example, picking three
                                // files with no data string gives a three-element array built from
                                // ClipData.
                                String dataString = data.getDataString();
                                ClipData clipData = data.getClipData();
                                Uri[] clipUris;
                                if (clipData != null) {
                                    clipUris = new Uri[clipData.getItemCount()];
                                    for (int index = 0; index < clipData.getItemCount(); index++) {
                                        clipUris[index] = clipData.getItemAt(index).getUri();
                                    }
                                } else {
                                    clipUris = null;
                                }
                                uris = dataString != null ? new Uri[]{Uri.parse(dataString)} : clipUris;
                            }
                        } else {
                            uris = null;
                        }
                        chromeClient.filePathCallback.onReceiveValue(uris);
                        // Clearing the callback means a later result for the same request cannot
                        // reach a callback that was already answered.
                        chromeClient.filePathCallback = null;
                    }
                }
            } else if (chromeClient.filePathCallback != null) {
                // For request 17 only getData is read, so the result is always a one-element
                // array, holding null if there was no data.
                Uri uri = data != null && resultCode == RESULT_OK ? data.getData() : null;
                chromeClient.filePathCallback.onReceiveValue(new Uri[]{uri});
                chromeClient.filePathCallback = null;
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (chromeClient.filePathCallback != null) {
                chromeClient.filePathCallback.onReceiveValue(null);
                chromeClient.filePathCallback = null;
            }
        }
        // super is called after the callback handling on every path, including result codes that
        // were ignored.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_web2);

        webView = findViewById(R.id.web_view);

        // Callers must put the target address under "url"; getStringExtra returns null when that
        // extra is absent.
        url = getIntent().getStringExtra("url");

        chromeClient = new FileChooserClient(this);

        WebBridgeSetup.configure(webView, this);
        webView.setWebChromeClient(chromeClient);

        // Setting any WebViewClient keeps link navigation inside this WebView instead of passing
        // links to another app; the overrides only forward to super.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });

        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back is consumed only when history exists; otherwise the key goes to super, which leads to
     * onBackPressed and the same check before finishing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
