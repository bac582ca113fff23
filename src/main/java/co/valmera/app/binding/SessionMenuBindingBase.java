/*
 * Keeps the session menu's three views in public final fields set once by the constructor, plus a
 * viewModel field that starts null.
 */
package co.valmera.app.binding;

import android.view.View;
import android.widget.ImageButton;
import androidx.fragment.app.FragmentContainerView;
import co.valmera.app.ui.openvidu.ui.session.viewmodel.SessionMenuViewModel;
import com.google.android.material.tabs.TabLayout;

/**
 * Base of the session menu (session_menu_fragment): close button, tabs and the tab's container. Its
 * views come in the order the Impl passes them.
 */
public abstract class SessionMenuBindingBase extends PlainBindingBase {
    public final FragmentContainerView fragmentContainerSessionMenu;
    public final ImageButton backButton;
    public final TabLayout tabLayout;

    public SessionMenuViewModel viewModel;

    /**
     * Callers must use this setter, because PlainBindingBase.setVariable returns false for every
     * id and so the generic path never reaches the model; storing it in viewModel is left to the
     * subclass.
     */
    public abstract void setViewModel(SessionMenuViewModel viewModel);

    protected SessionMenuBindingBase(Object bindingComponent, View root, int localFieldCount,
            FragmentContainerView fragmentContainerSessionMenu, ImageButton backButton,
            TabLayout tabLayout) {
        super(bindingComponent, root, localFieldCount);
        this.fragmentContainerSessionMenu = fragmentContainerSessionMenu;
        this.backButton = backButton;
        this.tabLayout = tabLayout;
    }
}
