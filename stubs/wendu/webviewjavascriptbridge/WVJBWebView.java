/*
 * Stand-in for the WebViewJavascriptBridge library's WVJBWebView, which no reachable registry serves.
 * Only what the app calls: a WebView whose registered handlers the page calls through the JavaScript
 * interface WebViewJavascriptBridge.callHandler(handlerName, data), run on the UI thread.
 */
package wendu.webviewjavascriptbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class WVJBWebView extends WebView {

    public interface WVJBResponseCallback<T> {
    }

    public interface WVJBHandler<T, R> {
        void handler(T data, WVJBResponseCallback<R> callback);
    }

    public class JavascriptBridge {
        @JavascriptInterface
        public void callHandler(final String handlerName, final String data) {
            post(new Runnable() {
                @Override
                public void run() {
                    WVJBHandler<Object, Object> handler = handlers.get(handlerName);
                    if (handler != null) {
                        handler.handler(data, null);
                    }
                }
            });
        }
    }

    private final Map<String, WVJBHandler<Object, Object>> handlers = new HashMap<>();

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new JavascriptBridge(), "WebViewJavascriptBridge");
    }

    @SuppressWarnings("unchecked")
    public <T, R> void registerHandler(String handlerName, WVJBHandler<T, R> handler) {
        handlers.put(handlerName, (WVJBHandler<Object, Object>) handler);
    }
}
