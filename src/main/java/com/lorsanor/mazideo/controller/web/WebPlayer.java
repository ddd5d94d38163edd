/*
 * Wraps a WebView built from the given context. configure must run before any load so that
 * JavaScript, autoplay, the JavaScript bridge and the navigation rules are in place. The context
 * must be a PlayerService, because configure casts it to build the bridge.
 */
package com.lorsanor.mazideo.controller.web;

import android.content.Context;
import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorsanor.mazideo.services.PlayerService;

import java.util.Map;

public class WebPlayer {

    WebView webView;
    Context context;

    public WebPlayer(Context context) {

        webView = new WebView(context);
        this.context = context;
    }

    public void configure(){
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // The no-gesture setting exists only from API 17, so media can start without a tap only on
        // those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // Replaces the default mobile user agent with a fixed desktop browser string.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.2; Win64; x64; rv:21.0.0)" +
                " Gecko/20121011 Firefox/21.0.0");

        // Page scripts reach the PlayerJsBridge as an object named HtmlViewer. The cast throws
        // ClassCastException when the context is not a PlayerService.
        webView.addJavascriptInterface(new PlayerJsBridge((PlayerService)context), "HtmlViewer");

        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {

                // Links and redirects started inside the page are dropped, so pages change only
                // through loadUrl calls from Java.
                return true; // then it is not handled by default action
            }


            // Any other finished page is followed by a load of the player URL; the player page
            // itself is not loaded again.
            @Override
            public void onPageFinished(WebView view, String url) {

                if (!PlayerUrls.getPlayerUrl().equals(url)) webView.loadUrl(PlayerUrls.getPlayerUrl());
            }



        });

    }


    public void loadUrlWithHeaders(String url, Map additionalHeaders) {
        webView.loadUrl(url, additionalHeaders);

    }

    public void loadUrl(String url) {
        webView.loadUrl(url);

    }

    public WebView getWebView() {
        return webView;
    }

    public void destroy() {
        // After this the WebView must not be used again.
        webView.destroy();
    }
}
