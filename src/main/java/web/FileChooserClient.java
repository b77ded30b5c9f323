/*
 * Opens the system file picker when a WebView page asks for files, and keeps the page's callback
 * in a public field so the hosting activity can answer it from its result handler. The picker
 * intent comes from the chooser params, with the multiple-selection extra set to match the
 * requested mode.
 */
package web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class FileChooserClient extends WebChromeClient {
    private final Activity activity;
    public ValueCallback<Uri[]> filePathCallback;

    public FileChooserClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Overwrites any earlier callback that was still waiting for an answer.
        this.filePathCallback = filePathCallback;
        // Request code 17 asks for one file, 34 for several
        boolean several = fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE;
        Intent intent = fileChooserParams.createIntent();
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, several);
        activity.startActivityForResult(intent, several ? 34 : 17);
        // Returning true tells WebView the request is taken, so the stored callback must be
        // invoked later.
        return true;
    }
}
