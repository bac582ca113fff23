/*
 * Stand-in for DiscreteScrollView's pivot (not served by the registry), under the names the code
 * calls: the point an item scales about, across (a_2) and down (b_3).
 */
package com.yarolegovich.discretescrollview.a;

import android.view.View;

public class b_2 {

    public enum a_2 {
        LEFT, CENTER, RIGHT;

        void set(View view) {
            view.setPivotX(view.getWidth() * ordinal() / 2f);
        }
    }

    public enum b_3 {
        TOP, CENTER, BOTTOM;

        void set(View view) {
            view.setPivotY(view.getHeight() * ordinal() / 2f);
        }
    }
}
