/*
 * Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.WebView: the system android.webkit.WebView
 * under the X5 name, constructible from layout XML. Every call is android.webkit.WebView's own.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Unlike X5's WebView, which is a FrameLayout hosting its engine's view, this is the system
 * WebView itself, so getSettings and the client setters use android.webkit types.
 */
public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
