/*
 * Shows a web page inside a dynamic card and lets that page call back into the app. bind sets the
 * card's height, records the origin of the card's URL and loads it. The WebViewClient records the
 * origin of each page that starts loading. The "mobile" JavaScript bridge opens a deeplink only
 * while these two origins match. The page can also report its height, which goes to the
 * updateHeight callback together with the holder's adapter position.
 */
package co.valmera.app.ui.common.cardholders

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.widget.LinearLayoutCompat

import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.data.model.dynamiccards.webview.WebViewModel
import co.valmera.app.ui.common.aboutus.VideoEnabledWebView
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R

import org.json.JSONException
import org.json.JSONObject

class WebViewHolder(
    itemView: View,
    viewType: Int,
    mContext: Context,
    val updateHeight: (Int, Int) -> Unit,
) : DynamicCardViewHolder(itemView, viewType, mContext) {
    private var webView: VideoEnabledWebView = itemView.findViewById(R.id.webView)

    @Volatile
    private var cardOrigin: String? = null

    @Volatile
    private var pageOrigin: String? = null

    private fun originOf(url: String?): String? {
        val uri = url?.let { Uri.parse(it) } ?: return null
        val scheme = uri.scheme ?: return null
        val host = uri.host ?: return null
        return "${scheme.lowercase()}://${host.lowercase()}:${uri.port}"
    }

    override fun bind(option: DynamicCardsModel) {
        val webViewModel = option.data?.data as WebViewModel?

        webViewModel?.let { moduleModel ->
            bindCta(moduleModel.viewAll)
            setTitle(moduleModel.title)
            // The height from the model is in dp and is converted to pixels. The width wraps
            // content.
            val clientHeight =
                LinearLayoutCompat.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewUtils.dpToPx(moduleModel.height.toFloat()),
                )
            webView.layoutParams = clientHeight
            // Recorded before loadUrl so the expected origin is in place before onPageStarted
            // reports the page's origin.
            cardOrigin = originOf(moduleModel.url)
            webView.loadUrl(moduleModel.url)
        }
    }

    init {
        webView.settings.javaScriptEnabled = true

        webView.webViewClient =
            object : WebViewClient() {
                // Runs for each new page, including navigations away from the card's URL. The
                // bridge can then tell when the current page no longer matches the card.
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    pageOrigin = originOf(url)
                    super.onPageStarted(view, url, favicon)
                }
            }

        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.allowFileSchemeCookies()

        // setAcceptThirdPartyCookies exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        }

        // Page scripts reach JavascriptBridge as the global object "mobile".
        webView.addJavascriptInterface(JavascriptBridge(), "mobile")

        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        webView.settings.javaScriptCanOpenWindowsAutomatically = true

        webView.settings.domStorageEnabled = true

        webView.settings.pluginState = WebSettings.PluginState.ON_DEMAND

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        // This overrides the software layer set above, so API 19 and newer end up with a hardware
        // layer and older versions with a software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
    }

    inner class JavascriptBridge {
        @JavascriptInterface
        @Throws(JSONException::class)
        fun exceuteDeeplink(state: String) {
            val expected = cardOrigin
            if (expected == null || expected != pageOrigin) {
                return
            }
            val deeplinkModel = ViewUtils.jsonObjectToDeeplinkModel(JSONObject(state))
            DeeplinkNavigator.openDeeplink(context, deeplinkModel, null)
        }

        @JavascriptInterface
        fun updateHeight(height: String) {
            // A string that is not an integer makes toInt throw NumberFormatException.
            val h: Int = height.toInt()
            // The qualified call targets the constructor's callback, not this bridge method.
            // adapterPosition can be -1 when the holder is not bound to an adapter position.
            this@WebViewHolder.updateHeight(adapterPosition, h)
        }
    }
}
