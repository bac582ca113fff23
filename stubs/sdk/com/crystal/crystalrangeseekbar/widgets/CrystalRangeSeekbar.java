/*
 * Stand-in for CrystalRangeSeekbar's two-thumb range bar (the library is not served by the
 * registry), with the members the code calls (aJ/aK: the bounds, aL/aM: the chosen range, apply,
 * the change listener): a plain view with no thumbs to drag, so the range never changes.
 */
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

public class CrystalRangeSeekbar extends View {

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrystalRangeSeekbar aJ(int minValue) {
        return this;
    }

    public CrystalRangeSeekbar aK(int maxValue) {
        return this;
    }

    public CrystalRangeSeekbar aL(int minStartValue) {
        return this;
    }

    public CrystalRangeSeekbar aM(int maxStartValue) {
        return this;
    }

    public void apply() {
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
    }
}
