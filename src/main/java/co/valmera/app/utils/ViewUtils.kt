/*
 * Stateless view helpers. Glide loads images and shows the placeholder again when a load fails.
 * parseColor reads a colour string and falls back to a default; the text, background and tint
 * setters all use it. The file also converts dp to px and maps a JSONObject to a DeeplinkModel
 * with Gson. loadImageWithName builds a private InitialsDrawable and either shows it directly or
 * passes it to Glide as placeholder and error image while the picture loads.
 */
package co.valmera.app.utils

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import com.bumptech.glide.Glide
import com.google.gson.Gson
import org.json.JSONObject

/** Image loading for the screens. */
object ViewUtils {

    /**
     * A null view makes this do nothing. Because the same resource is used as the error image, a
     * failed load leaves the placeholder on screen.
     */
    fun loadImage(view: ImageView?, url: String?, placeholder: Int) {
        if (view != null) Glide.with(view).load(url).placeholder(placeholder).error(placeholder).into(view)
    }

    fun loadImage(view: ImageView?, url: String?, placeholder: Drawable?) {
        if (view != null) Glide.with(view).load(url).placeholder(placeholder).error(placeholder).into(view)
    }

    /**
     * Uses the system display density, not any context's. For example, 300dp at density 2.0 gives
     * 600. The fraction is cut off, not rounded: 1.5dp at density 1.5 gives 2.25, which becomes 2.
     */
    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

    /**
     * mutate() gives the drawable its own state, so the tint does not carry over to other
     * drawables loaded from the same resource.
     */
    fun tintDrawable(drawable: Drawable, color: Int) = drawable.mutate().setTint(color)

    /** The text colour from a hex string, or the default where there is none or it can't be read. */
    fun setTextColor(view: TextView?, color: String?, default: String) = view?.setTextColor(parseColor(color, default))

    /** A share target's icon by its type (an app), where it has no icon of its own: a plain colour per type. */
    fun getIconForType(type: String?): Drawable = ColorDrawable(Color.HSVToColor(floatArrayOf((type.hashCode() and 0xFFFF) % 360f, 0.6f, 0.8f)))

    /** Loads the user's picture, or shows the initials of the name where there is none. */
    fun loadImageWithName(view: ImageView, url: String?, name: String?) {
        // The initials are built first because they serve either as the whole image or as Glide's
        // placeholder and error image.
        val initials = getInitialsDrawable(name)
        // A null, empty or whitespace-only url skips Glide entirely.
        if (url.isNullOrBlank()) view.setImageDrawable(initials)
        else loadImage(view, url, initials)
    }

    /**
     * Splits the trimmed name on runs of whitespace, keeps the first two words and uppercases each
     * first letter: "  ada  king lovelace" gives "AK". A null or blank name gives "", so only the
     * circle is drawn. The colour here goes straight to Color.parseColor, which throws
     * IllegalArgumentException on a string it cannot read.
     */
    fun getInitialsDrawable(name: String?, color: String = "#1565C0"): Drawable = InitialsDrawable(
        name.orEmpty().trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.take(2)
            .joinToString("") { it.first().uppercase() },
        Color.parseColor(color)
    )

    /**
     * Any failure to read the given colour (null or unreadable) falls back to the default. The
     * default itself is parsed with no guard, so it must be a valid colour string.
     */
    private fun parseColor(color: String?, default: String): Int =
        runCatching { Color.parseColor(color) }.getOrElse { Color.parseColor(default) }

    fun setBackgroundColor(view: View, color: String?, default: String) = view.setBackgroundColor(parseColor(color, default))

    /** The view's background is the shape (tinted with the colour), or the plain colour where there is no shape. */
    fun setBackgroundColor(shape: Drawable?, view: View, color: String?, default: String) {
        // Without a shape the view gets a flat colour. With a shape, mutate() keeps the tint on
        // this view's copy only.
        if (shape == null) setBackgroundColor(view, color, default)
        else view.background = shape.mutate().apply { setTint(parseColor(color, default)) }
    }

    fun tintImage(view: ImageView, color: String?, default: String) = view.setColorFilter(parseColor(color, default))

    /** The deeplink a web page hands the app as JSON ({"screen": ..., "paramOne": ...}). */
    fun jsonObjectToDeeplinkModel(json: JSONObject): DeeplinkModel = Gson().fromJson(json.toString(), DeeplinkModel::class.java)

    /**
     * Draws a filled circle sized to the shorter side of its bounds, with the initials centred on
     * it in white.
     */
    private class InitialsDrawable(private val initials: String, color: Int) : Drawable() {
        private val circle = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
        private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = Color.WHITE
            textAlign = Paint.Align.CENTER
        }

        override fun draw(canvas: Canvas) {
            // The radius is half the shorter side: bounds of 100×60 give r = 30, a circle 60 wide
            // centred in the bounds.
            val r = bounds.width().coerceAtMost(bounds.height()) / 2f
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), r, circle)
            // The text size equals the radius, which keeps two letters inside the circle.
            text.textSize = r
            // ascent is negative and descent positive, so subtracting half their sum moves the
            // baseline down until the glyphs are centred on the circle's centre.
            canvas.drawText(initials, bounds.exactCenterX(), bounds.exactCenterY() - (text.descent() + text.ascent()) / 2, text)
        }

        // Only the circle takes the alpha; the initials stay fully opaque.
        override fun setAlpha(alpha: Int) {
            circle.alpha = alpha
        }

        // The filter applies to the circle only, not the text.
        override fun setColorFilter(colorFilter: ColorFilter?) {
            circle.colorFilter = colorFilter
        }

        // Reported as TRANSLUCENT because the corners outside the circle are left undrawn.
        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
