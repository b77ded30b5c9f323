/*
 * Robolectric tests of OtherWebActivity, which is opened the way the start screen opens it, with
 * url and title extras. They cover the title bar and its close controls, and the WebView top
 * margin and header visibility chosen from the URL. They check how the WebViewClient handles tel
 * links and links reached from a login page, and that downloads open with ACTION_VIEW. The rest
 * cover the offline layout on host-lookup errors, scripts injected on resource loads, the apply
 * page closing the screen after a toast, and back navigation.
 */
package com.dc.ebp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.a82sd0.all3.R;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OtherWebActivityTest {

    /** Opens the screen with the extras that the start screen sends. */
    static OtherWebActivity open(String url) {
        Intent intent = new Intent().putExtra("url", url).putExtra("title", "Exhibits");
        return Robolectric.buildActivity(OtherWebActivity.class, intent).setup().get();
    }

    static WebViewClient client(OtherWebActivity activity) {
        return shadowOf(activity.webView).getWebViewClient();
    }

    static int topMargin(OtherWebActivity activity) {
        return ((ViewGroup.MarginLayoutParams) activity.webView.getLayoutParams()).topMargin;
    }

    static int px(OtherWebActivity activity, float dp) {
        // Converts dp to pixels, rounding to the nearest pixel; for example, 50 dp at density
        // 2.625 gives 131.25 + 0.5 = 131.75, which is cast to 131.
        return (int) (activity.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    @Test
    public void titleShowsAndBackControlsClose() {
        OtherWebActivity activity = open("https://shop.partner.example/discounts/m000045");
        assertEquals("Exhibits", ((TextView) activity.findViewById(R.id.truthtitle)).getText().toString());
        assertEquals("https://shop.partner.example/discounts/m000045", shadowOf(activity.webView).getLastLoadedUrl());
        // On an ordinary page img_areas2 finishes the screen; on the search page backView does the
        // same, since it is the control shown there.
        activity.findViewById(R.id.img_areas2).performClick();
        assertTrue(activity.isFinishing());

        activity = open("https://m.expon.cn/Index/startsearch.html");
        activity.findViewById(R.id.backView).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webViewMarginFollowsUrlRules() {
        OtherWebActivity partner = open("https://shop.partner.example/discounts/m000045");
        // Negative top margins pull the WebView upward: 50 dp for the partner and detail pages,
        // 120 dp for exhibitList pages.
        assertEquals(-px(partner, 50), topMargin(partner));
        OtherWebActivity exhibits = open("https://m.expon.cn/Index/exhibitList/7");
        assertEquals(-px(exhibits, 120), topMargin(exhibits));
        OtherWebActivity other = open("https://m.expon.cn/Index/detail/7");
        assertEquals(-px(other, 50), topMargin(other));
        assertEquals(View.VISIBLE, other.areasLayout.getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.backView).getVisibility());

        // The search page keeps a top margin of 0 and shows backView in place of the areas layout.
        OtherWebActivity search = open("https://m.expon.cn/Index/startsearch.html");
        assertEquals(0, topMargin(search));
        assertEquals(View.GONE, search.areasLayout.getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.backView).getVisibility());
    }

    @Test
    public void phoneLinksDialAndTrustedPagesStayBlocked() {
        OtherWebActivity activity = open("https://m.expon.cn/Index/detail/7");
        // tel: links are taken over (true) and turned into a dial intent instead of being loaded.
        assertTrue(client(activity).shouldOverrideUrlLoading(activity.webView, "tel:010-1234"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-1234", dial.getDataString());
        // Returning false lets WebView load an ordinary m.expon.cn link itself.
        assertFalse(client(activity).shouldOverrideUrlLoading(activity.webView, "https://m.expon.cn/Index/detail/8"));

        OtherWebActivity login = open("https://h5.portal.example/login?from=app");
        // When the screen was opened on the login page, the same link returns true, so WebView
        // does not load it.
        assertTrue(client(login).shouldOverrideUrlLoading(login.webView, "https://m.expon.cn/Index/detail/8"));
    }

    @Test
    public void downloadsOpenWithView() {
        OtherWebActivity activity = open("https://m.expon.cn/Index/detail/7");
        // The listener hands the download URL to an ACTION_VIEW intent, so the system picks the
        // app that opens it.
        shadowOf(activity.webView).getDownloadListener().onDownloadStart("https://m.expon.cn/files/a.pdf", "agent", "", "application/pdf", 10);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://m.expon.cn/files/a.pdf", view.getDataString());
    }

    @Test
    public void lookupErrorShowsNetworkLayoutOnlyWithoutNetwork() {
        WebResourceError hostLookup = new WebResourceError() {
            @Override
            public int getErrorCode() {
                // -2 is WebViewClient.ERROR_HOST_LOOKUP.
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
        WebResourceRequest subresource = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://m.expon.cn/css/a.css"); }
            // This request is not for the main frame, yet the offline case below still shows the
            // network layout.
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        OtherWebActivity online = open("https://m.expon.cn/Index/detail/7");
        client(online).onReceivedError(online.webView, subresource, hostLookup);
        assertEquals(View.GONE, online.networkLayout.getVisibility());

        OtherWebActivity offline = open("https://m.expon.cn/Index/detail/7");
        // Marking the default network inactive is the only change that makes the same error show
        // the network layout.
        shadowOf((ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        client(offline).onReceivedError(offline.webView, subresource, hostLookup);
        assertEquals(View.VISIBLE, offline.networkLayout.getVisibility());
    }

    @Test
    public void resourceLoadsHideElementsAndApplyCloses() {
        OtherWebActivity activity = open("https://m.expon.cn/Index/detail/7");
        client(activity).onLoadResource(activity.webView, "https://m.expon.cn/css/a.css");
        // Any resource load injects a javascript: URL that calls displayNone with a page class
        // selector; startsWith allows further calls after the first one.
        assertTrue(shadowOf(activity.webView).getLastLoadedUrl().startsWith("javascript:displayNone('.TitleContainer_title_3n-dyo')"));
        assertFalse(activity.isFinishing());

        // Loading the ajaxApply endpoint shows the success toast and schedules the screen to
        // close.
        client(activity).onLoadResource(activity.webView, "https://m.expon.cn/Index/ajaxApply.html");
        assertEquals("请求成功", ShadowToast.getTextOfLatestToast());
        // At 1900 ms the screen is still open; the extra 100 ms brings the clock to 2000 ms, where
        // the delayed finish runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesOnFirstPageAndGoesBackAfterNavigating() {
        OtherWebActivity activity = open("https://m.expon.cn/Index/detail/7");
        shadowOf(activity.webView).pushEntryToHistory("https://m.expon.cn/Index/detail/7");
        shadowOf(activity.webView).pushEntryToHistory("https://m.expon.cn/Index/detail/8");
        // Keys other than back return false and leave the history alone.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals("https://m.expon.cn/Index/detail/8", activity.webView.getUrl());
        activity.onBackPressed();
        assertEquals("https://m.expon.cn/Index/detail/7", activity.webView.getUrl());
        shadowOf(activity.webView).pushEntryToHistory("https://m.expon.cn/Index/detail/8");
        // Back through onKeyDown is consumed (returns true) when the WebView can go back.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("https://m.expon.cn/Index/detail/7", activity.webView.getUrl());
        assertFalse(activity.isFinishing());

        // On the first page, back finishes the screen instead of navigating.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
