/*
 * Robolectric tests of JavaScriptWebActivity's bridge handler and its back behavior. send calls
 * the bridge's JavaScript interface as the page would, then idles the main looper, because the
 * bridge posts each call to the UI thread. Only after that can a test read which screen was
 * started. Messages are JSON with a type field (pushWeb, call, download, pushLink), and malformed
 * input must be swallowed. Back must step through hash-route history, and the screen must finish
 * once it is back on #/pages/me/me.
 */
package com.dc.ebp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import wendu.webviewjavascriptbridge.WVJBWebView;

@RunWith(RobolectricTestRunner.class)
public class JavaScriptWebActivityTest {
    static final String INDEX = "file:///android_asset/h5/index.html";

    JavaScriptWebActivity activity;
    ShadowActivity screen;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(JavaScriptWebActivity.class).setup().get();
        screen = shadowOf(activity);
    }

    /** Sends a message as the page does, through the bridge's JavaScript interface. */
    void send(String message) {
        // The stub WebView registers this interface in its constructor under the name
        // WebViewJavascriptBridge.
        WVJBWebView.JavascriptBridge bridge = (WVJBWebView.JavascriptBridge) shadowOf(activity.webView).getJavascriptInterface("WebViewJavascriptBridge");
        bridge.callHandler("getDataFormVue", message);
        // Runs the handler the bridge posted; without this step no activity would have been
        // started yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageMessagesOpenScreens() {
        send("{\"type\":\"pushWeb\",\"link\":\"https://m.expon.cn/Index/startsearch.html\",\"title\":\"Search\"}");
        Intent web = screen.getNextStartedActivity();
        assertEquals(OtherWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://m.expon.cn/Index/startsearch.html", web.getStringExtra("url"));
        assertEquals("Search", web.getStringExtra("title"));

        // The call message carries no number, so the dial intent must use the screen's fixed tel:
        // number.
        send("{\"type\":\"call\"}");
        Intent dial = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());

        send("{\"type\":\"download\",\"link\":\"https://shop.partner.example/app.apk\"}");
        Intent view = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://shop.partner.example/app.apk", view.getDataString());
    }

    @Test
    public void pushLinkStoresFlagAndOpensNothing() {
        send("{\"type\":\"pushLink\"}");
        // pushLink only writes getIsOpen=true into the data preferences and starts nothing.
        assertTrue(activity.getSharedPreferences("data", 0).getBoolean("getIsOpen", false));
        assertNull(screen.getNextStartedActivity());
    }

    @Test
    public void badMessagesAreCaught() {
        send("not json");
        // Valid JSON that lacks a type must also open nothing and must not crash the screen.
        send("{\"link\":\"https://shop.partner.example/\"}");
        assertNull(screen.getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backClosesOnHomeRoutesAndGoesBackElsewhere() {
        ShadowWebView web = shadowOf(activity.webView);
        web.pushEntryToHistory(INDEX + "#/pages/me/me");
        web.pushEntryToHistory(INDEX + "#/pages/kaifa/detail");
        // Keys other than back return false so the system handles them, and the history stays as
        // it was.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(INDEX + "#/pages/kaifa/detail", activity.webView.getUrl());
        activity.onBackPressed();
        assertEquals(INDEX + "#/pages/me/me", activity.webView.getUrl());
        web.pushEntryToHistory(INDEX + "#/pages/kaifa/detail");
        // Back through onKeyDown is consumed (returns true) when it steps back in history.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(INDEX + "#/pages/me/me", activity.webView.getUrl());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
