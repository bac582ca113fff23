/*
 * Binds a participant row and writes its name and status strings into two text views. Setters
 * store a value, set a dirty bit and request a rebind. executeBindings later snapshots and clears
 * the bits under the lock and updates only the views whose inputs changed.
 */
package co.valmera.app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import co.davos.app.R;

public class ParticipantItemBinding extends ParticipantItemBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 and 2 are not in this table; mapBindings finds those views through their layout
        // tags, which the constructor then clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_participant_pic, 3);
        sViewsWithIds.put(R.id.tvAdmin, 4);
        sViewsWithIds.put(R.id.ivMicAllow, 5);
        sViewsWithIds.put(R.id.ivMicDeny, 6);
    }
    
    // views
    private final ConstraintLayout mRootLayout;
    private long mDirtyFlags = -1L;

    public ParticipantItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds));
    }
    private ParticipantItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.tvName.setTag(null);
        this.statusText.setTag(null);

        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is set alone, and executeBindings tests it together with the name and status
                // bits, so a full invalidation refreshes both text views.
                mDirtyFlags = 0x8L;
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
    public void setName(String Name) {
        this.mName = Name;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Override
    public void setStatus(String Description) {
        this.description = Description;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    /**
     * Count is only stored: no dirty bit is set and no rebind is requested, so no view changes
     * here.
     */
    @Override
    public void setCount(Integer Count) {
        this.mCount = Count;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are read after the flags are cleared, so a setter that runs during this pass
        // leaves a fresh bit and another rebind behind instead of being lost.
        java.lang.String name = mName;
        java.lang.String description = this.description;
        long flag;

        // Each mask joins one property bit with the full-invalidate bit 0x8: name uses 0x1|0x8 =
        // 0x9 and status uses 0x2|0x8 = 0xa. After only setStatus, dirtyFlags is 0x2, so 0x2 & 0x9
        // is 0 and only statusText is written; after invalidateAll, 0x8 hits both masks.
        flag = dirtyFlags & 0xaL;
        if ((dirtyFlags & 0x9L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, name);
        }
        if (flag != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, description);
        }
    }


}
