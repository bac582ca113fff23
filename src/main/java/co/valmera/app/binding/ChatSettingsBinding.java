/*
 * Wraps an inflated chat settings layout in a data binding that passes eight tagged child views to
 * its base class and holds a ChatSettingsViewModel; the views are a Group, two switches, four
 * labels and a plain View. The constructor maps the view tree once, tags the root with this
 * binding and marks it dirty so that a first rebind is scheduled. executeBindings then only clears
 * the dirty flag, since no expression writes to a view here. hasPendingBindings reads the same
 * flag, and every access to that flag is synchronized on the binding.
 */
package co.valmera.app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.valmera.app.ui.openvidu.ui.session.viewmodel.ChatSettingsViewModel;
import co.davos.yqrfk.R;

import com.google.android.material.switchmaterial.SwitchMaterial;

public class ChatSettingsBinding extends ChatSettingsBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // Each view ID maps to its slot in the array that mapBindings fills. Slot 0 is reserved
        // for the root, so the IDs start at 1 and the array size passed below is 9.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.groupRaiseHand, 1);
        viewsWithIds.put(R.id.textView2, 2);
        viewsWithIds.put(R.id.textView3, 3);
        viewsWithIds.put(R.id.view, 4);
        viewsWithIds.put(R.id.tv3, 5);
        viewsWithIds.put(R.id.tv4, 6);
        viewsWithIds.put(R.id.switchHandRaise, 7);
        viewsWithIds.put(R.id.switchRepliesChat, 8);
    }
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Starts as -1, with all bits set, and is replaced by invalidateAll in the constructor; zero
     * means nothing is pending.
     */
    private long dirtyFlags = -1;
    public ChatSettingsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includes, viewsWithIds));
    }

    private ChatSettingsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @Nullable Object[] bindings) {
        // Slot numbers here must match the table above: slot 1 is the Group, slots 7 and 8 are the
        // two switches, and slot 4 is the plain View. The 0 is the count of observed local fields
        // handed to the base class.
        super(bindingComponent, root, 0, (Group) bindings[1], (SwitchMaterial) bindings[7], (SwitchMaterial) bindings[8], (TextView) bindings[2], (TextView) bindings[3], (TextView) bindings[5], (TextView) bindings[6], (View) bindings[4]);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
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
    public void setViewModel(@Nullable ChatSettingsViewModel ViewModel) {
        // Only stores the model; it leaves the dirty flag alone and requests no rebind.
        this.viewModel = ViewModel;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
