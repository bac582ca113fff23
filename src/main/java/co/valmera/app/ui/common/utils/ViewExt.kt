/*
 * Small extensions on View, nullable Int and Boolean; toVisibility maps false to GONE, not
 * INVISIBLE, by way of ViewUtils.
 */
package co.valmera.app.ui.common.utils

import android.view.View

fun View.makeVisible() {
    visibility = View.VISIBLE
}

/** A flag of the backend: 1 is yes. */
fun Int?.isOne(): Boolean = this == 1

fun Boolean.toVisibility(): Int = ViewUtils.visibilityOf(this)
