/*
 * Sets a plain WebChromeClient at construction, so every instance has one, including those
 * inflated from layout XML through the attrs constructor.
 */
package co.valmera.app.ui.common.aboutus

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebView

/** A web view whose pages may play video (it has a chrome client, which HTML5 video needs). */
class VideoEnabledWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {
    init {
        webChromeClient = WebChromeClient()
    }
}
