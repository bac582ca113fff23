/*
 * Stand-in for CrystalRangeSeekbar's two-thumb range bar (the library is not served by the
 * registry), with the members the code calls (setMinValue/setMaxValue: the bounds,
 * setMinStartValue/setMaxStartValue: the chosen range, apply, the change listener): a plain view
 * with no thumbs to drag, so the range never changes.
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

    public CrystalRangeSeekbar setMinValue(int minValue) {
        return this;
    }

    public CrystalRangeSeekbar setMaxValue(int maxValue) {
        return this;
    }

    public CrystalRangeSeekbar setMinStartValue(int minStartValue) {
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(int maxStartValue) {
        return this;
    }

    public void apply() {
    }

    /**
     * Here the listener is dropped and never called, unlike the library, which calls it as the
     * thumbs move.
     */
    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
    }
}
