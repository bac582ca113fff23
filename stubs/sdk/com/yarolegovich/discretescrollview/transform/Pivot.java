/*
 * Stand-in for DiscreteScrollView's Pivot (not served by the registry), with the members the code
 * calls: the point an item scales about, across (Pivot.X) and down (Pivot.Y).
 */
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public class Pivot {

    public enum X {
        LEFT, CENTER, RIGHT;

        void set(View view) {
            view.setPivotX(view.getWidth() * ordinal() / 2f);
        }
    }

    public enum Y {
        TOP, CENTER, BOTTOM;

        void set(View view) {
            view.setPivotY(view.getHeight() * ordinal() / 2f);
        }
    }
}
