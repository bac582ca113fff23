/*
 * Stand-in for DiscreteScrollView's DiscreteScrollItemTransformer (not served by the registry):
 * changes an item's look by its distance from the centre (0 at the centre, 1 one item away).
 */
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    void transformItem(View item, float position);
}
