/*
 * Data binding for a live class header layout that maps nine tagged views into its base class
 * fields: the back button, the network icon, several text labels and two plain views. The
 * constructor maps the tree, tags the root with this binding and calls invalidateAll, which sets
 * one dirty bit and schedules a rebind. executeBindings just clears that bit, because there are no
 * bound expressions, and hasPendingBindings reports whether the bit is still set.
 */
package co.valmera.app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.davos.yqrfk.R;

public class LiveClassHeaderBinding extends LiveClassHeaderBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // Slot 0 of the mapped array is the root, so the nine tagged IDs take slots 1 to 9 and
        // mapBindings is asked for 10 slots.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.vShadow, 1);
        viewsWithIds.put(R.id.ivBackButton, 2);
        viewsWithIds.put(R.id.tvLiveClassName, 3);
        viewsWithIds.put(R.id.tvGoLive, 4);
        viewsWithIds.put(R.id.viewGroupBG, 5);
        viewsWithIds.put(R.id.tvTotalParticipantCount, 6);
        viewsWithIds.put(R.id.ivNetworkStrength, 7);
        viewsWithIds.put(R.id.tvNetworkStrength, 8);
        viewsWithIds.put(R.id.tvTimeElapsed, 9);
    }
    @NonNull
    private final ConstraintLayout rootLayout;

    private long dirtyFlags = -1;
    public LiveClassHeaderBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includes, viewsWithIds));
    }

    private LiveClassHeaderBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @Nullable Object[] bindings) {
        // The arguments follow the base constructor's order, not slot order: the back button is
        // slot 2, the network icon is slot 7 and the shadow view is slot 1.
        super(bindingComponent, root, 0, (ImageView) bindings[2], (ImageView) bindings[7], (TextView) bindings[4], (TextView) bindings[3], (TextView) bindings[8], (TextView) bindings[9], (TextView) bindings[6], (View) bindings[1], (View) bindings[5]);
        rootLayout = (ConstraintLayout) bindings[0];
        // Clears the tag that mapBindings relied on, after the root has been captured.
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
