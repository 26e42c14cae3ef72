package com.lannoria.gamelib.function.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannoria.gamelib.GameSDKJava;
import com.lannoria.gamelib.utils.ProtocolDispatcher;

/**
 * A full-screen web page: the extra "url", or the agreement named by the extra "protocol"
 * (userAgreement, privacyAgreement) at the game's protocol url. A link that is not http(s) is a
 * protocol for the game; it goes to ProtocolDispatcher and the page closes.
 */
public class LannoRiaWebActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http")) {
                    return false;
                }
                ProtocolDispatcher.dispatch(url);
                finish();
                return true;
            }
        });
        setContentView(web);
        String url = getIntent().getStringExtra("url");
        if (url == null) {
            url = GameSDKJava.sGameBaseInfo.getLannoriaPrivacyProtocolUrl();
            url += (url.contains("?") ? "&" : "?") + "protocol=" + getIntent().getStringExtra("protocol");
        }
        web.loadUrl(url);
    }
}
