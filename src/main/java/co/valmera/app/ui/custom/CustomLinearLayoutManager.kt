/*
 * Lays rows out as LinearLayoutManager does; returning false makes RecyclerView skip its
 * pre-layout pass for predictive animations.
 */
package co.valmera.app.ui.custom

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** A vertical list whose rows change in place (no predictive animations), as rows are redrawn one by one. */
class CustomLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun supportsPredictiveItemAnimations(): Boolean = false
}
