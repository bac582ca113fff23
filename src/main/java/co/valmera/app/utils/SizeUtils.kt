package co.valmera.app.utils

/** Sizes in pixels. */
object SizeUtils {
    fun toPx(dp: Int): Int = ViewUtils.dpToPx(dp.toFloat())
}
