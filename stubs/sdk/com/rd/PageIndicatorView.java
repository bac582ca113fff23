/*
 * Stand-in for PageIndicatorView (romandanylyk; not served by the registry): the onboarding
 * binding's page indicator. The code calls none of its members, so it is a plain view that the
 * layout can hold.
 */
package com.rd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
