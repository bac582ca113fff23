package co.valmera.app.ui.common.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The forms' action button: a row holding the button's text (and, while busy, a progress mark). */
class LoadingButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs)
