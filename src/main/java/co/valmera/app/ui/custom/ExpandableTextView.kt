/*
 * Stores the full text on every setText and draws it through show, either whole or cut; toggle
 * flips between the two.
 */
package co.valmera.app.ui.custom

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text that shows its first trimLength characters until expanded (toggle). */
class ExpandableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    private lateinit var originalText: CharSequence
    var trimLength = 120
    var isExpanded = false
        private set

    init {
        // Redraws once trimLength holds 120, because the superclass constructor already sent its
        // text through setText before that.
        show(BufferType.NORMAL)
    }

    val originalLength: Int get() = originalText.length

    override fun setText(text: CharSequence?, type: BufferType?) {
        originalText = text ?: ""
        show(type)
    }

    fun toggle() {
        isExpanded = !isExpanded
        show(BufferType.NORMAL)
    }

    /**
     * With trimLength 120, a 200-character text shows its first 120 characters followed by "…".
     * The cut form is a plain String, so its spans are dropped.
     */
    private fun show(type: BufferType?) = super.setText(
        if (isExpanded || originalText.length <= trimLength) originalText else "${originalText.subSequence(0, trimLength)}…", type
    )
}
