/*
 * Loads a bundled H5 app from the assets folder into a bridge-enabled WebView and answers messages
 * the page sends through the "getDataFormVue" bridge handler. Each message is a JSON object whose
 * "type" field selects an action: record a flag in shared preferences, open OtherWebActivity with
 * a link and title, open the dialer, or pass a link to any app that can view it. Back handling
 * finishes the activity on a fixed set of top-level hash routes and otherwise steps back in the
 * WebView history.
 */
package com.dc.ebp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import base.BaseActivity;

import com.a82sd0.all3.R;

import org.json.JSONException;
import org.json.JSONObject;

import web.FileChooserClient;
import web.WebBridgeSetup;

import wendu.webviewjavascriptbridge.WVJBWebView;

public class JavaScriptWebActivity extends BaseActivity {

    /**
     * Only the first entry is read, as the key looked up in the channel-link JSON object.
     */
    public static String[] CHANNELS = {"vivo", "oppo", "xiaomi", "rongyao", "yingyongbao", "huawei", "baidu", "wandoujia", "sanliulin"};

    public WVJBWebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_web2);

        webView = findViewById(R.id.web_view);

        WebBridgeSetup.configure(webView, this);

        webView.setWebChromeClient(new FileChooserClient(this));

        webView.setWebViewClient(new WebViewClient() {

            // SSL errors are refused: cancel stops the failing load instead of proceeding with it.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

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

        webView.loadUrl("file:///android_asset/h5/index.html");

        // The payload is parsed from data.toString(). Text that is not valid JSON, or a message
        // without "type", throws JSONException, which is printed and the message is dropped. No
        // path replies through responseCallback.
        webView.registerHandler("getDataFormVue", new WVJBWebView.WVJBHandler<Object, Object>() {
            @Override
            public void handler(Object data, WVJBWebView.WVJBResponseCallback<Object> responseCallback) {
                try {
                    JSONObject jObj = new JSONObject(data.toString());
                    // The type checks are separate ifs that each call getString("type") again;
                    // because the values differ, a message matches at most one of them.
                    if (jObj.getString("type").equals("pushLink")) {
                        // The "getIsOpen" flag goes into the private "data" preferences file;
                        // commit writes it synchronously before the handler continues.
                        SharedPreferences.Editor edit = JavaScriptWebActivity.this.getSharedPreferences("data", MODE_PRIVATE).edit();
                        edit.putBoolean("getIsOpen", true);
                        edit.commit();
                        // No channel link configuration is present, so nothing is opened
                        String channelLinks = null;
                        if (TextUtils.isEmpty(channelLinks)) {
                            return;
                        }
                        String channel = CHANNELS[0];
                        try {
                            String channelLink = new JSONObject(channelLinks).getString(channel);
                            if (!TextUtils.isEmpty(channelLink)) {
                                Intent intent = new Intent(JavaScriptWebActivity.this, DWeb.class);
                                intent.putExtra("url", channelLink);
                                JavaScriptWebActivity.this.startActivity(intent);
                            }
                        } catch (Exception e) {
                            // A malformed channel-link object or a missing channel key is rethrown
                            // as an unchecked exception, which leaves the handler.
                            throw new RuntimeException(e);
                        }
                    }

                    if (jObj.getString("type").equals("pushWeb")) {
                        // Both "link" and "title" are required; if either is missing getString
                        // throws and no screen opens. OtherWebActivity reads them back from the
                        // "url" and "title" extras.
                        String link = jObj.getString("link");
                        String title = jObj.getString("title");
                        Intent intent = new Intent(JavaScriptWebActivity.this, OtherWebActivity.class);
                        intent.putExtra("url", link);
                        intent.putExtra("title", title);
                        JavaScriptWebActivity.this.startActivity(intent);
                    }
                    if (jObj.getString("type").equals("call")) {
                        // ACTION_DIAL only fills in the number in the dialer, so no call
                        // permission is needed and the user still has to press call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + "400-000-0000"));
                        startActivity(intent);
                    }
                    if (jObj.getString("type").equals("download")) {
                        // The link is not fetched here; it is passed to whatever activity handles
                        // ACTION_VIEW for that Uri.
                        Uri uri = Uri.parse(jObj.getString("link"));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back leaves the activity on any of the listed top-level routes and otherwise goes back
        // one history entry. For example, on the "#/pages/me/me" route it finishes, while on a
        // detail route it returns to the previous page.
        if (webView.getUrl().equals("file:///android_asset/h5/index.html#/pages/zhonghang/home")
                || webView.getUrl().equals("file:///android_asset/h5/index.html#/")
                || webView.getUrl().equals("file:///android_asset/h5/index.html#/pages/kaifa/kaifaList")
                || webView.getUrl().equals("file:///android_asset/h5/index.html#/pages/index")
                || webView.getUrl().equals("file:///android_asset/h5/index.html#/pages/kaifa/zixunList")
                || webView.getUrl().equals("file:///android_asset/h5/index.html#/pages/kaifa/quanjingList")
                || webView.getUrl().equals("file:///android_asset/h5/index.html#/pages/me/me")) {
            finish();
        } else {
            webView.goBack();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back keep their default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (webView.getUrl().equals("file:///android_asset/h5/index.html#/pages/zhonghang/home")
                || webView.getUrl().equals("file:///android_asset/h5/index.html#/")
                || webView.getUrl().equals("file:///android_asset/h5/index.html#/pages/kaifa/kaifaList")
                || webView.getUrl().equals("file:///android_asset/h5/index.html#/pages/kaifa/zixunList")
                || webView.getUrl().equals("file:///android_asset/h5/index.html#/pages/kaifa/quanjingList")
                || webView.getUrl().equals("file:///android_asset/h5/index.html#/pages/me/me")) {
            // After finish the key still goes to super, which returns the default result.
            finish();
            return super.onKeyDown(keyCode, event);
        } else {
            // Returning true after goBack consumes the key, so onBackPressed does not run for it.
            webView.goBack();
            return true;
        }
    }
}
