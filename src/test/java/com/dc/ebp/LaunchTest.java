/*
 * Resolves the app's launcher intent from the package manager, builds whatever activity that
 * intent names, and checks that it is a JavaScriptWebActivity running under MyApp. Its WebView
 * must have loaded the bundled h5 index page with JavaScript enabled. The test also reads that
 * asset to confirm the page mentions getDataFormVue, the handler name the screen listens on. The
 * printed lines report the start screen, the application class and the loaded URL.
 */
package com.dc.ebp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as Android's launcher does and prints what its start screen shows (README's start command). */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsStartPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass makes the test fail at once if the launcher component is not an Activity.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing the launch intent reproduces a real start; the cast fails if the start screen is
        // of another type.
        JavaScriptWebActivity activity = (JavaScriptWebActivity) Robolectric.buildActivity(screen, launch).setup().get();
        String url = shadowOf(activity.webView).getLastLoadedUrl();
        System.out.println("Start screen: " + activity.getClass().getName() + " (application " + context.getClass().getName() + ")");
        System.out.println("Its WebView loaded: " + url);

        assertTrue(context instanceof MyApp);
        assertEquals("file:///android_asset/h5/index.html", url);
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        assertTrue(new String(context.getAssets().open("h5/index.html").readAllBytes(), "UTF-8").contains("getDataFormVue"));
    }
}
