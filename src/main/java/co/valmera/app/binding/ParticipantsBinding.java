/*
 * Binds the participants panel, a LinearLayout root with one RecyclerView in slot 1, and carries
 * an action handler for other code to read. No view depends on bound data, so executeBindings only
 * clears the dirty flags.
 */
package co.valmera.app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import co.valmera.app.ui.openvidu.ui.session.viewmodel.ParticipantActionListener;
import co.davos.app.R;

public class ParticipantsBinding extends ParticipantsBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rvParticipants, 1);
    }
    
    // views
    private final LinearLayout mRootView;
    private long mDirtyFlags = -1L;

    public ParticipantsBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // Size 2 covers slot 0, the root, and slot 1, the list.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 2, sIncludes, sViewsWithIds));
    }
    private ParticipantsBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.mRootView = (android.widget.LinearLayout) bindings[0];
        this.mRootView.setTag(null);

        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Nonzero marks pending work until executeBindings resets it.
                mDirtyFlags = 0x2L;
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
    public void setHandler(ParticipantActionListener Handler) {
        // The handler is stored only: no dirty bit is set, no rebind is requested and
        // executeBindings never reads it, so code that needs it reads the field directly.
        this.handler = Handler;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }


}
