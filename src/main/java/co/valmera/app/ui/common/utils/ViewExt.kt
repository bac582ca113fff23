package co.valmera.app.ui.common.utils

import android.view.View

fun View.makeVisible() {
    visibility = View.VISIBLE
}
