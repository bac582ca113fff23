/*
 * Binds a message layout that embeds three included child layouts and keeps them in step with
 * itself. Invalidation, pending checks, lifecycle owner changes and binding passes are each
 * forwarded to all three children. The parent therefore reports clean only when it and every child
 * are clean.
 */
package co.valmera.app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public class ChatMessagesBinding extends ChatMessagesBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The includes sit on the root, index 0: the three layout names map to slots 1, 2 and 3,
        // which the constructor reads back from the array of size 4.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0
            , new String[] {"item_message_sent", "item_message_received", "item_raised_hand"}
            , new int[] {1, 2, 3}
            , new int[] {co.davos.app.R.layout.item_message_sent,
                co.davos.app.R.layout.item_message_received,
                co.davos.app.R.layout.item_raised_hand});
        // No view outside the includes needs an id slot.
        sViewsWithIds = null;
    }
    
    // views
    private final LinearLayout mRootView;
    private long mDirtyFlags = -1L;

    public ChatMessagesBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds));
    }
    private ChatMessagesBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 3
            , (co.valmera.app.binding.CommentBindingBase) bindings[2]
            , (co.valmera.app.binding.ItemMessageReceivedBinding) bindings[1]
            , (co.valmera.app.binding.ItemRaisedHandBinding) bindings[3]
            );
        // Marks each child as contained by this binding, so a rebind request from a child is
        // passed up to this parent.
        this.setContainedBinding(commentBinding);
        this.setContainedBinding(messageReceivedBinding);
        this.setContainedBinding(highlightedMessageLayout);
        this.mRootView = (android.widget.LinearLayout) bindings[0];
        this.mRootView.setTag(null);

        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        // Children are invalidated before requestRebind, so the pass scheduled here finds them
        // dirty too.
        messageReceivedBinding.invalidateAll();
        commentBinding.invalidateAll();
        highlightedMessageLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Checked after this binding's own flags; a single child with pending work makes the whole
        // tree report true.
        if (messageReceivedBinding.hasPendingBindings()) {
            return true;
        }
        if (commentBinding.hasPendingBindings()) {
            return true;
        }
        if (highlightedMessageLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Each child gets the same owner, so observers in the children follow the same lifecycle
        // as this binding.
        messageReceivedBinding.setLifecycleOwner(lifecycleOwner);
        commentBinding.setLifecycleOwner(lifecycleOwner);
        highlightedMessageLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // executeBindingsOn runs each child's pass inside this one, in the same child order used
        // by invalidateAll.
        executeBindingsOn(messageReceivedBinding);
        executeBindingsOn(commentBinding);
        executeBindingsOn(highlightedMessageLayout);
    }


}
