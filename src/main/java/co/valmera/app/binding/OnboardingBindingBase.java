/*
 * Holds the onboarding screen's seven views as final fields for the owning screen to drive.
 */
package co.valmera.app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.rd.PageIndicatorView;

/** Base of the onboarding pager's binding (onboarding): page texts, pager, its indicator, skip, next and get started. No variables. */
public abstract class OnboardingBindingBase extends PlainBindingBase {
    public final Button getStarted;
    public final TextView skipButton;
    public final TextView tvNext;
    public final TextView tvPageInfo;
    public final TextView tvPageInfoSubheading;
    public final ViewPager viewPager;
    /**
     * The base only holds the pager and its indicator. Nothing here links the two, and nothing
     * sets click handlers on skip, next or get started.
     */
    public final PageIndicatorView viewPagerIndicator;

    /**
     * skipButton, tvNext, tvPageInfo and tvPageInfoSubheading are four TextViews in a row, so the
     * compiler does not check their order.
     */
    protected OnboardingBindingBase(Object bindingComponent, View root, int localFieldCount, Button getStarted,
            TextView skipButton, TextView tvNext, TextView tvPageInfo, TextView tvPageInfoSubheading,
            ViewPager viewPager, PageIndicatorView viewPagerIndicator) {
        super(bindingComponent, root, localFieldCount);
        this.getStarted = getStarted;
        this.skipButton = skipButton;
        this.tvNext = tvNext;
        this.tvPageInfo = tvPageInfo;
        this.tvPageInfoSubheading = tvPageInfoSubheading;
        this.viewPager = viewPager;
        this.viewPagerIndicator = viewPagerIndicator;
    }
}
