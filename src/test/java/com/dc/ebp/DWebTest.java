/*
 * Robolectric tests of the DWeb screen's upload page. Each test starts the screen with a url
 * extra, takes its FileChooserClient, and plays out the page asking for files and the picker
 * answering. Every picker result must reach the page's callback: one Uri, several taken from
 * ClipData, or null on cancel. The stored callback must be cleared afterwards. A further test
 * checks that back steps through WebView history and finishes the screen only on the first page.
 */
package com.dc.ebp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebChromeClient.FileChooserParams;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import web.FileChooserClient;

@RunWith(RobolectricTestRunner.class)
public class DWebTest {
    static final Uri PHOTO = Uri.parse("content://media/photo/1");
    static final Uri SCAN = Uri.parse("content://media/scan/2");

    DWeb activity;
    FileChooserClient chooser;
    List<Uri[]> answers = new ArrayList<>();

    @Before
    public void start() {
        activity = Robolectric.buildActivity(DWeb.class, new Intent().putExtra("url", "https://m.expon.cn/upload")).setup().get();
        // The cast requires DWeb to install a FileChooserClient as its WebChromeClient; otherwise
        // every test fails here with a ClassCastException.
        chooser = (FileChooserClient) shadowOf(activity.webView).getWebChromeClient();
    }

    /** The page asks for files; returns the picker that the screen started. */
    ShadowActivity.IntentForResult askForFiles(final int mode) {
        // answers::add records each value the screen hands back, so answers.get(n) is the nth
        // answer and a null entry stands for a cancel.
        chooser.onShowFileChooser(activity.webView, answers::add, new FileChooserParams() {
            public int getMode() { return mode; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            // A plain GET_CONTENT intent; the client adds the multiple-selection extra on top of
            // it.
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        });
        // Takes the intent and request code that the client passed to startActivityForResult.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void pageGetsOneChosenFile() {
        assertEquals("https://m.expon.cn/upload", shadowOf(activity.webView).getLastLoadedUrl());
        ShadowActivity.IntentForResult picker = askForFiles(FileChooserParams.MODE_OPEN);
        assertEquals(17, picker.requestCode);
        // The default here is true, so the assertion passes only if the client explicitly set the
        // extra to false for MODE_OPEN.
        assertFalse(picker.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));
        // receiveResult delivers the answer to the screen's onActivityResult under the request
        // code recorded for picker.intent.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(PHOTO));
        assertArrayEquals(new Uri[] {PHOTO}, answers.get(0));
        // The screen must clear the callback after answering, so a later result cannot reach a
        // page request that was already served.
        assertNull(chooser.filePathCallback);
    }

    @Test
    public void severalFilesComeFromClipDataAndCancelHandsNull() {
        ShadowActivity.IntentForResult picker = askForFiles(FileChooserParams.MODE_OPEN_MULTIPLE);
        assertEquals(34, picker.requestCode);
        assertTrue(picker.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // Several picks arrive as ClipData items rather than as the intent's data, and the array
        // must keep their order, PHOTO then SCAN.
        ClipData clip = ClipData.newRawUri("files", PHOTO);
        clip.addItem(new ClipData.Item(SCAN));
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, result);
        assertArrayEquals(new Uri[] {PHOTO, SCAN}, answers.get(0));
        assertNull(chooser.filePathCallback);

        picker = askForFiles(FileChooserParams.MODE_OPEN);
        // A cancel with no data must still answer the page, with null, which is why answers grows
        // to two entries.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
        assertNull(chooser.filePathCallback);
    }

    @Test
    public void backKeyGoesBackOnceAndClosesOnTheFirstPage() {
        shadowOf(activity.webView).pushEntryToHistory("https://m.expon.cn/upload");
        shadowOf(activity.webView).pushEntryToHistory("https://m.expon.cn/upload/form");
        shadowOf(activity.webView).pushEntryToHistory("https://m.expon.cn/upload/done");
        // A key other than back must leave the history untouched.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals("https://m.expon.cn/upload/done", activity.webView.getUrl());
        // Back arrives as a down and up pair; landing on form rather than upload shows the pair
        // goes back only one step.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("https://m.expon.cn/upload/form", activity.webView.getUrl());
        // onBackPressed also goes back while history remains; the second call, made on the first
        // page, finishes the screen.
        activity.onBackPressed();
        assertEquals("https://m.expon.cn/upload", activity.webView.getUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
