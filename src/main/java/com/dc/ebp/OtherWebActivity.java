/*
 * Shows an outside page, given by the "url" and "title" extras, in a bridge-enabled WebView with a
 * title bar, back controls and a network-error panel. onCreate sets the WebView's top margin
 * according to which page is opened, then installs clients. They log console output, pass
 * downloads and tel: links to other apps, and show the error panel when a host lookup fails with
 * no usable network. After each resource loads, they inject script that hides elements by CSS
 * class. Back handling finishes on the start address or a few H5 routes and otherwise goes back in
 * history.
 */
package com.dc.ebp;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;

import com.a82sd0.all3.R;

import web.WebBridgeSetup;

import wendu.webviewjavascriptbridge.WVJBWebView;

public class OtherWebActivity extends BaseActivity {
    /**
     * Entries are matched with contains, so any address that includes one, for example with a
     * query string added, counts as listed.
     */
    public static final String[] TRUSTED_URLS = {
            "https://h5.portal.example/login",
            "https://h5.portal.example/v2/api/register/agreement",
            "https://h5.portal.example/v2/api/privacy/policy"
    };

    public FrameLayout networkLayout;
    public WVJBWebView webView;
    public LinearLayout areasLayout;

    public String url = "";
    public String title = "";

    /**
     * The activity argument is not read; the result depends only on url. A null url throws
     * NullPointerException from contains.
     */
    public static boolean isTrustedUrl(OtherWebActivity activity, String url) {
        for (String trustedUrl : TRUSTED_URLS) {
            if (url.contains(trustedUrl)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back goes back in history while the current page is neither the start address nor one of
        // the three H5 routes; on any of those it finishes.
        if (!webView.getUrl().equals(url) && !webView.getUrl().equals("file:///android_asset/h5/index.html#/") && !webView.getUrl().equals("file:///android_asset/h5/index.html#/pages/jiuyouhui/home") && !webView.getUrl().equals("file:///android_asset/h5/index.html#/pages/me/me")) {
            webView.goBack();
            return;
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_web_activity);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        webView = findViewById(R.id.web_view);
        final View backView = findViewById(R.id.backView);
        areasLayout = findViewById(R.id.areas);
        networkLayout = findViewById(R.id.netid);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (url.equals("https://shop.partner.example/discounts/m000045")) {
            // Converts dp to pixels, rounding to nearest: at density 3.0, 50 dp gives 150.5, which
            // truncates to 150 px. At density 2.75 it gives 137.5 + 0.5 = 138 px.
            int dpToPx = (int) ((getResources().getDisplayMetrics().density * 50.0f) + 0.5f);
            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = -dpToPx;
            webView.setLayoutParams(layoutParams);
        } else if (url.startsWith("https://m.expon.cn/Index/exhibitList/")) {
            int dpToPx = (int) ((getResources().getDisplayMetrics().density * 120.0f) + 0.5f);
            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = -dpToPx;
            webView.setLayoutParams(layoutParams);
        } else if (url.equals("https://m.expon.cn/Index/startsearch.html")) {
            // This page keeps a zero margin, hides the areas header and shows the separate back
            // view.
            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = 0;
            webView.setLayoutParams(layoutParams);
            areasLayout.setVisibility(View.GONE);
            backView.setVisibility(View.VISIBLE);
        } else {
            // The params object is changed in place without setLayoutParams; since onCreate runs
            // before the first layout pass, that pass picks up the new margin.
            int dpToPx = (int) ((getResources().getDisplayMetrics().density * 50.0f) + 0.5f);
            ((ViewGroup.MarginLayoutParams) webView.getLayoutParams()).topMargin = -dpToPx;
        }
        ((TextView) findViewById(R.id.truthtitle)).setText("" + title);
        findViewById(R.id.img_areas2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        WebBridgeSetup.configure(webView, this);
        // This chrome client only logs console messages, through the older three-argument
        // callback.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceId) {
                Log.d("WebViewConsole", message + " -- From line " + lineNumber + " of " + sourceId);
            }
        });
        // Downloads are not fetched by the WebView; the address is passed to an ACTION_VIEW
        // activity.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(downloadUrl));
                startActivity(intent);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Only host-lookup failures on API 23 and above can show the panel; other errors
                // keep WebView's default handling.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && webResourceError.getErrorCode() == ERROR_HOST_LOOKUP) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    boolean isNetworkAvailable;
                    // The network counts as available only when the active network has Wi-Fi or
                    // cellular transport. A missing manager, no active network or null
                    // capabilities all count as offline, so an Ethernet-only connection also shows
                    // the panel.
                    if (connectivityManager != null) {
                        isNetworkAvailable = true;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Network activeNetwork = connectivityManager.getActiveNetwork();
                            if (activeNetwork != null) {
                                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                                if (networkCapabilities == null
                                        || !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) && !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                                    isNetworkAvailable = false;
                                }
                            } else {
                                isNetworkAvailable = false;
                            }
                        } else {
                            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                                isNetworkAvailable = false;
                            }
                        }
                    } else {
                        isNetworkAvailable = false;
                    }
                    if (!isNetworkAvailable) {
                        networkLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading tel: links itself and opens the
                // dialer instead.
                if (url.startsWith("tel:")) {
                    // replace removes every "tel:" and the prefix is added back, so "tel:123"
                    // becomes "123" and then "tel:123" again.
                    String telNumber = url.replace("tel:", "");
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + telNumber));
                    startActivity(intent);
                    return true;
                }
                else {
                    Log.e("TAG", "shouldOverride: " + url);
                    // This checks the activity's start address, not the link. While the start
                    // address is listed, every other link is consumed and does not load; otherwise
                    // the default loads it in this WebView.
                    if (isTrustedUrl(OtherWebActivity.this, OtherWebActivity.this.url)) {
                        return true;
                    } else {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }
            }

            @Override
            public void onLoadResource(WebView webView, String resourceUrl) {
                super.onLoadResource(webView, resourceUrl);
                Log.e("TAG", "onLoadResource: " + resourceUrl);
                // Hide page elements by their CSS class
                webView.loadUrl("javascript:function displayNone(index) { var all = document.querySelectorAll(index);for(var i = 0; i < all.length; i++) {all[i].style.display = 'none';}}");
                webView.loadUrl("javascript:displayNone('.TitleContainer_title_3n-dyo');displayNone('.cm_footer');displayNone('.news_warp_yingy');displayNone('.news_yqw');displayNone('.copyright');displayNone('.footer');displayNone('.tb_bottom');displayNone('.rightbox');displayNone('.Title-followBtn');displayNone('.xq-fixed-bottom');displayNone('.community-box');displayNone('.table100');displayNone('.d-question');displayNone('.wenda');displayNone('.a_left');displayNone('.rightbox');displayNone('.tabbar');displayNone('.bg-white');displayNone('.att-popup');");
                // When the page requests this endpoint, a toast is shown and the activity finishes
                // 2000 ms later. The Handler posts to the looper of the thread that created it.
                if (resourceUrl.equals("https://m.expon.cn/Index/ajaxApply.html")) {
                    Toast.makeText(OtherWebActivity.this, "请求成功", Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 2000);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isTrustedUrl(OtherWebActivity.this, request.getUrl().toString())) {
                    return null;
                }

                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String requestUrl) {
                if (requestUrl.startsWith("tel:")) {
                    String telNumber = requestUrl.replace("tel:", "");
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + telNumber));
                    startActivity(intent);
                    return null;
                } else {
                    return super.shouldInterceptRequest(webView, requestUrl);
                }
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back on the start address or either of the two H5 routes finishes; any other page goes
        // back one entry, and the key is consumed.
        if (webView.getUrl().equals(url) || webView.getUrl().equals("file:///android_asset/h5/index.html#/") || webView.getUrl().equals("file:///android_asset/h5/index.html#/pages/jiuyouhui/home")) {
            finish();
            return super.onKeyDown(keyCode, event);
        }
        webView.goBack();
        return true;
    }
}
