/*
 * Keeps ViewPager's pages and adapter but drops its drag handling.
 */
package co.valmera.app.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/** A ViewPager that the user can't swipe: its pages change only when the code sets the current item. */
class NonSwipableViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    /**
     * The pager never takes touches away from its children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?) = false

    /**
     * Touches on the pager itself go unconsumed, so they pass to its parent.
     */
    override fun onTouchEvent(ev: MotionEvent?) = false
}
