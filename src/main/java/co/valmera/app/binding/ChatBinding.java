/*
 * Data binding for a chat screen: a LinearLayout root holding an included message_panel layout and
 * a RecyclerView. mapBindings fills three slots: 0 for the root, 1 for the included binding that
 * becomes chatInputLayout, and 2 for rvChat. Each of invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindings handles this binding's own state first and then forwards
 * to chatInputLayout, so the pair acts as one unit.
 */
package co.valmera.app.binding;

import android.view.View;

import androidx.annotation.Nullable;

import co.valmera.app.ui.openvidu.ui.session.viewmodel.ChatViewModel;
import co.davos.app.R;

public class ChatBinding extends ChatBindingBase {

    /**
     * The 3 sizes the include table by slot count, matching the count passed to mapBindings.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);

    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // The include is placed in slot 0, the root layout. Its binding lands in slot 1 and is
        // built from R.layout.message_panel.
        sIncludes.setIncludes(0, new String[]{"message_panel"}, new int[]{1}, new int[]{R.layout.message_panel});
        sViewsWithIds = new android.util.SparseIntArray();
        // rvChat takes slot 2, after the include's slot 1.
        sViewsWithIds.put(R.id.rvChat, 2);
    }

    private final android.widget.LinearLayout rootLayout;

    private long dirtyFlags = -1;

    public ChatBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ChatBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count passed to the base class. Slot 1 is cast to the base type
        // of the included layout's binding.
        super(bindingComponent, root, 1
                , (co.valmera.app.binding.ChatInputBindingBase) bindings[1]
                , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Registers chatInputLayout as a child of this binding.
        setContainedBinding(chatInputLayout);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value marks this binding pending. The included binding is invalidated as
            // well, so both get rebound.
            dirtyFlags = 0x4L;
        }
        chatInputLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // This binding reports pending work while either its own flag or the included binding has
        // something left.
        if (chatInputLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setListener(@Nullable ChatViewModel listener) {
        // Only stores the view model. It neither changes dirtyFlags nor requests a rebind.
        this.viewModel = listener;
    }
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included layout gets the same lifecycle owner as this binding.
        chatInputLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
        // After the own flag is cleared, the included binding's pending bindings are run through
        // executeBindingsOn.
        executeBindingsOn(chatInputLayout);
    }

}
