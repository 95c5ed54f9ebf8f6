/*
 * Shows one web page in a WebView with JavaScript on, at the address getUrl returns; subclasses
 * override getUrl. onCreate calls it, so an override can use only what exists then, such as
 * resources and the intent.
 */
package com.ag.messenger.end.pro.bactivityag;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ag.messenger.end.pro.R;

// 网页应用页面：在 WebView 中打开 extra "name" 中的网址
public class WebAppActicity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // 链接在本页面中打开，而不是在浏览器中
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getUrl());
    }

    protected String getUrl() {
        return getIntent().getStringExtra("name");
    }
}
