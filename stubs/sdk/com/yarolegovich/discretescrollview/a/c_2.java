/*
 * Stand-in for DiscreteScrollView's scaling transformer (not served by the registry), under the
 * names the code calls: built by c_2.a_2 (dh: the scale at the centre, dg: the scale one item
 * away, a: the pivot, cyB: build), it scales each item between the two by its distance.
 */
package com.yarolegovich.discretescrollview.a;

import android.view.View;

import com.yarolegovich.discretescrollview.DiscreteScrollView;

public class c_2 implements DiscreteScrollView.ItemTransformer {
    private float maxScale = 1f;
    private float minScale = 0.8f;
    private b_2.a_2 pivotX = b_2.a_2.CENTER;
    private b_2.b_3 pivotY = b_2.b_3.CENTER;

    @Override
    public void transformItem(View item, float position) {
        pivotX.set(item);
        pivotY.set(item);
        float scale = maxScale - (maxScale - minScale) * Math.abs(position);
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class a_2 {
        private final c_2 transformer = new c_2();

        public a_2 dh(float scale) {
            transformer.maxScale = scale;
            return this;
        }

        public a_2 dg(float scale) {
            transformer.minScale = scale;
            return this;
        }

        public a_2 a(b_2.a_2 pivot) {
            transformer.pivotX = pivot;
            return this;
        }

        public a_2 a(b_2.b_3 pivot) {
            transformer.pivotY = pivot;
            return this;
        }

        public c_2 cyB() {
            return transformer;
        }
    }
}
