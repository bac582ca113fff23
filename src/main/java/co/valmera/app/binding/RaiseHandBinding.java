/*
 * Keeps the name and message text views of a raised-hand row in step with two string variables
 * using the data binding scheme. Each setter stores its value, sets its own bit in mDirtyFlags and
 * requests a rebind. executeBindings takes and clears the flags under the lock and writes a view
 * only when its bit or the full-rebind bit 0x4 is set. The constructor calls invalidateAll so the
 * first pass writes both.
 */
package co.valmera.app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import co.davos.app.R;

public class RaiseHandBinding extends ItemRaisedHandBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The background layout and the info icon are found by id into slots 3 and 4; slot 0 is
        // the root and slots 1 and 2 are the tagged text views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llRaiseHandBG, 3);
        sViewsWithIds.put(R.id.ivInfo, 4);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;

    private long mDirtyFlags = -1L;

    public RaiseHandBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots cover indices 0 through 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private RaiseHandBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[4]
                , (LinearLayout) bindings[3]
                , (TextView) bindings[2]
                , (TextView) bindings[1]
                );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.messageText.setTag(null);
        this.nameText.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the initial -1 with only the full-rebind bit, which both masks in
                // executeBindings match.
                mDirtyFlags = 0x4L;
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
    public void setName(@Nullable String Name) {
        this.mName = Name;
        synchronized(this) {
            // Bit 0x1 is the name's, and 0x2 in setMessage is the message's.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public void setMessage(@Nullable String Message) {
        this.message = Message;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
            long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String name = this.mName;
        java.lang.String message = this.message;

        // bit 0x4 marks a full rebind, the other bits one variable each
        if ((dirtyFlags & 0x6L) != 0) {
                TextViewBindingAdapter.setText(this.messageText, message);
        }
        // Example: after only setMessage the flags are 0x2, which matches 0x6 but not 0x5, so the
        // name view is left as it is.
        if ((dirtyFlags & 0x5L) != 0) {
                TextViewBindingAdapter.setText(this.nameText, name);
        }
    }

}
