/*
 * Concrete binding for the tooltip layout: it maps the layout's views into slots, hands them to
 * the parent constructor and tracks one dirty flag. Because the layout declares no bound
 * variables, a rebind only clears that flag.
 */
package co.valmera.app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.davos.yqrfk.R;

public class GrowInstituteTooltipLayoutBindingImpl extends GrowInstituteTooltipLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to binding slots, msg to 1 and gotIt to 2, while slot 0 is the root, which is
     * why mapBindings is asked for 3 slots and the constructor casts bindings[0] to the layout
     * root.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.msg, 1);
        sViewsWithIds.put(R.id.gotIt, 2);
    }

    /**
     * Starts at -1 so the binding counts as pending until the first executeBindings resets it to
     * 0.
     */
    private long mDirtyFlags = -1;

    public GrowInstituteTooltipLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private GrowInstituteTooltipLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[2], (TextView) bindings[1], (ConstraintLayout) bindings[0]
            );
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
