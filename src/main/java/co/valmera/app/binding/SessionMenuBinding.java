/*
 * Data binding for a session menu panel with a close button, a TabLayout and a fragment container,
 * holding a SessionMenuViewModel. Construction maps the three tagged views into the base class,
 * tags the root with this binding and marks it dirty. executeBindings clears the flag without
 * touching any view, and hasPendingBindings reads the flag under the same lock.
 */
package co.valmera.app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import co.valmera.app.ui.openvidu.ui.session.viewmodel.SessionMenuViewModel;
import co.davos.yqrfk.R;

import com.google.android.material.tabs.TabLayout;

public class SessionMenuBinding extends SessionMenuBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // Three tagged IDs in slots 1 to 3, plus the root at slot 0, give the 4 passed to
        // mapBindings.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.ibCloseWindow, 1);
        viewsWithIds.put(R.id.tabLayout, 2);
        viewsWithIds.put(R.id.fragmentContainerSessionMenu, 3);
    }
    @NonNull
    private final LinearLayout rootLayout;

    private long dirtyFlags = -1;
    public SessionMenuBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }

    private SessionMenuBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @Nullable Object[] bindings) {
        // The fragment container is slot 3 but comes first in the base constructor's argument
        // list.
        super(bindingComponent, root, 0, (FragmentContainerView) bindings[3], (ImageButton) bindings[1], (TabLayout) bindings[2]);
        rootLayout = (LinearLayout) bindings[0];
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
    public void setViewModel(@Nullable SessionMenuViewModel ViewModel) {
        // Stores the model only. No dirty bit is set and no rebind is requested when the model is
        // swapped.
        this.viewModel = ViewModel;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
