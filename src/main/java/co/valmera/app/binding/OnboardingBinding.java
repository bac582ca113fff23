/*
 * Data binding for the onboarding screen. mapBindings collects seven tagged views and passes them
 * to the base class: a ViewPager with its PageIndicatorView, two heading labels, skip and next
 * labels, and a get-started Button. The constructor tags the root with this binding and sets a
 * dirty bit so that a rebind is scheduled. executeBindings only clears that bit, since nothing is
 * bound to expressions, and hasPendingBindings reports whether it is set.
 */
package co.valmera.app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import co.davos.yqrfk.R;

import com.rd.PageIndicatorView;

public class OnboardingBinding extends OnboardingBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // The tagged views take slots 1 to 7 and the LinearLayout root takes slot 0, hence the 8
        // slots requested from mapBindings.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.tv_page_info, 1);
        viewsWithIds.put(R.id.tv_page_info_subheading, 2);
        viewsWithIds.put(R.id.view_pager, 3);
        viewsWithIds.put(R.id.view_pager_indicator, 4);
        viewsWithIds.put(R.id.skip_button, 5);
        viewsWithIds.put(R.id.getStarted, 6);
        viewsWithIds.put(R.id.tv_next, 7);
    }
    @NonNull
    private final LinearLayout rootLayout;

    private long dirtyFlags = -1;
    public OnboardingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, viewsWithIds));
    }

    private OnboardingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @Nullable Object[] bindings) {
        // The order follows the base constructor, not slot order. The Button is slot 6
        // (getStarted), and skip is slot 5, cast to TextView.
        super(bindingComponent, root, 0, (Button) bindings[6], (TextView) bindings[5], (TextView) bindings[7], (TextView) bindings[1], (TextView) bindings[2], (ViewPager) bindings[3], (PageIndicatorView) bindings[4]);
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
