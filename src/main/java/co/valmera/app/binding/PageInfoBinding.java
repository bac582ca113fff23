/*
 * Concrete data binding for the login pager page. The constructor maps views under root into a
 * four-slot array. It hands slots 1 to 3 to LoginPagerBinding and keeps slot 0 as the root
 * ConstraintLayout. dirtyFlags tracks pending work: invalidateAll sets it and requests a rebind,
 * hasPendingBindings reports it, and executeBindings clears it without assigning any view value.
 */
package co.valmera.app.binding;

import android.view.View;

import co.davos.app.R;

public class PageInfoBinding extends LoginPagerBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The values are slot indexes. Slot 0 is the root, so the count of 4 passed to mapBindings
        // covers slots 0 to 3.
        sViewsWithIds.put(R.id.iv_page_info, 1);
        sViewsWithIds.put(R.id.tv_page_info, 2);
        sViewsWithIds.put(R.id.tv_page_info_subheading, 3);
    }

    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * A start of -1 has every bit set, so the binding counts as pending until the constructor's
     * invalidateAll writes 0x1.
     */
    private long dirtyFlags = -1;

    public PageInfoBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private PageInfoBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count, so no observable fields are tracked. The order of the
        // casts follows LoginPagerBinding's constructor parameters.
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[3]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The tag on the root layout is cleared, and then setRootTag ties root to this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Writes happen under the instance lock, the same lock hasPendingBindings and
        // executeBindings take.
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
            // The flag is only reset, since the layout has no bound expressions.
            this.dirtyFlags = 0;
        }
    }

}
