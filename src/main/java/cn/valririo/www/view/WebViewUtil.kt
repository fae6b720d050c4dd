/*
 * Extension that removes three named JavaScript interfaces from a WebView by calling
 * removeJavascriptInterface once for each name.
 */
package cn.valririo.www.view

import com.tencent.smtt.sdk.WebView

fun WebView.removeUnsafeInterfaces() {
    removeJavascriptInterface("searchBoxJavaBridge_")
    removeJavascriptInterface("accessibility")
    removeJavascriptInterface("accessibilityTraversal")
}
