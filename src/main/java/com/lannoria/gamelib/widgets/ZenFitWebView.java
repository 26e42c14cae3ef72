/*
 * The page fills the frame with JavaScript on, and at most one such page is kept per frame,
 * because show first removes whatever view carries VIEW_TAG. Each bridge call gets its own
 * IZGCallback from answer, bound to this WebView and an id, so the page can tell replies apart:
 * pay always answers under id 35, while onEvent and action answer under the id they were given.
 * Replies are posted to the WebView's thread before script runs, since bridge methods are called
 * on a separate thread.
 */
package com.lannoria.gamelib.widgets;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lannoria.gamelib.PlatEX;
import com.lannoria.zgsdk.IZGCallback;
import com.lannoria.zgsdk.ZGErrorCode;

import org.json.JSONObject;

/**
 * A web page over the whole game frame (config "url"). The page calls window.ZenFit.pay(payInfo),
 * onEvent(id, attr), action(id, attr) and close(); each answer comes back to the page as
 * ZenFitBack(id, ret, data) with ret 1 for success. A link that is not http(s) is a protocol for
 * the game, held until the game has logged in (sequence message 13).
 */
public class ZenFitWebView {
    private static final String VIEW_TAG = "ZenFitWebView";

    public static void show(Activity activity, final FrameLayout frame, JSONObject config, final WebViewCallback callback) {
        // Destroys any earlier page in this frame, so repeated calls never stack two web views.
        remove(frame);
        final WebView webView = new WebView(activity);
        // The tag is the only way remove finds this view again.
        webView.setTag(VIEW_TAG);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the link itself, e.g. an https page, while
                // a link such as a game scheme goes on to the game.
                if (url.startsWith("http")) {
                    return false;
                }
                // The link becomes message 13 for the sequence handler, and returning true keeps
                // the current page loaded.
                PlatEX.mSequHandler.obtainMessage(13, url).sendToTarget();
                return true;
            }
        });
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void pay(String payInfo) {
                // Payment answers always come back as ZenFitBack(35, ...), whatever the pay info
                // holds.
                callback.pay(payInfo, answer(webView, 35));
            }

            @JavascriptInterface
            public void onEvent(int eventId, String attr) {
                callback.onEvent(eventId, attr, answer(webView, eventId));
            }

            @JavascriptInterface
            public void action(int actionId, String attr) {
                callback.action(actionId, attr, answer(webView, actionId));
            }

            @JavascriptInterface
            public void close() {
                // close arrives on the bridge thread, so removal is posted to the view's thread,
                // where the view tree may be changed.
                webView.post(() -> remove(frame));
            }
        }, "ZenFit");
        frame.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(config.optString("url"));
    }

    public static void remove(FrameLayout frame) {
        View webView = frame.findViewWithTag(VIEW_TAG);
        if (webView != null) {
            // Detached before destroy, so the frame never holds a destroyed view.
            frame.removeView(webView);
            ((WebView) webView).destroy();
        }
    }

    private static IZGCallback answer(final WebView webView, final int id) {
        return new IZGCallback() {
            @Override
            public void onFinished(String data) {
                sendToPage(1, data);
            }

            @Override
            public void onError(ZGErrorCode code, String msg) {
                sendToPage(0, msg);
            }

            private void sendToPage(int ret, String data) {
                // JSONObject.quote makes data a quoted, escaped script string; e.g. id 7, success
                // and data ok run ZenFitBack(7,1,"ok").
                webView.post(() -> webView.evaluateJavascript("ZenFitBack(" + id + "," + ret + "," + JSONObject.quote(data) + ")", null));
            }
        };
    }
}
