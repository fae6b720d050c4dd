package cn.valririo.www.android_phone_queue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.valririo.www.android_phone_queue.base.BaseActivity;

/**
 * Shows the web page given in "args_url". "args_font_type" 1 enlarges the page text for reading
 * agreements on a screen.
 */
public class WebViewActivity extends BaseActivity {

    public static final String ARGS_URL = "args_url";
    public static final String ARGS_FONT_TYPE = "args_font_type";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (skipCreate) {
            return;
        }
        webView = new WebView(this);
        setContentView(webView);
        // Bridges some system WebViews add on their own; pages must not reach them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        if (getIntent().getIntExtra(ARGS_FONT_TYPE, 0) == 1) {
            settings.setTextZoom(125);
        }
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(ARGS_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
