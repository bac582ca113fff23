/*
 * Stand-in for DiscreteScrollView (yarolegovich; not served by the registry), with the members the
 * code calls: a horizontal list that snaps its items to the centre and hands each item, as it
 * scrolls, to the item transformer with its distance from the centre (in item widths).
 */
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

public class DiscreteScrollView extends RecyclerView {

    private DiscreteScrollItemTransformer transformer;

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // A plain LinearSnapHelper lets one fling pass several items before snapping, whereas the
        // library's own layout manager moves one item per fling by default.
        new LinearSnapHelper().attachToRecyclerView(this);
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        this.transformer = transformer;
        transformItems();
    }

    /** The adapter position of the item nearest the centre (0 before any is laid out). */
    public int getCurrentItem() {
        View nearest = null;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            float distance = Math.abs(distanceFromCentre(getChildAt(i)));
            if (distance < best) {
                best = distance;
                nearest = getChildAt(i);
            }
        }
        int position = nearest == null ? NO_POSITION : getChildAdapterPosition(nearest);
        return position == NO_POSITION ? 0 : position;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        transformItems();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        transformItems();
    }

    private float distanceFromCentre(View child) {
        float width = Math.max(1, child.getWidth());
        return ((child.getLeft() + child.getRight()) / 2f - getWidth() / 2f) / width;
    }

    private void transformItems() {
        if (transformer == null) return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            transformer.transformItem(child, Math.max(-1f, Math.min(1f, distanceFromCentre(child))));
        }
    }
}
