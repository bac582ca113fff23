/*
 * Holds the settings tab's two sound switches, their labels, a group and a plain view as final
 * fields. It also has a view model field and declares the abstract setViewModel for subclasses to
 * implement.
 */
package co.valmera.app.binding;

import android.view.View;
import android.widget.TextView;
import androidx.constraintlayout.widget.Group;
import co.valmera.app.ui.openvidu.ui.session.viewmodel.ChatSettingsViewModel;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Base of the settings tab (settings_fragment): the hand-raise sound row (layoutHandRaise) and the
 * chat sound row. Its views come in the order the Impl passes them.
 */
public abstract class ChatSettingsBindingBase extends PlainBindingBase {
    /**
     * This is a ConstraintLayout Group: changing its visibility changes that of every view it
     * references. Hiding it therefore hides the whole hand-raise row at once.
     */
    public final Group layoutHandRaise;
    public final SwitchMaterial switchHandRaise;
    public final SwitchMaterial switchRepliesChat;
    public final TextView textView2;
    public final TextView textView3;
    public final TextView tv3;
    public final TextView tv4;
    public final View view;

    /**
     * The base never assigns this field, so it is null until something sets it.
     */
    public ChatSettingsViewModel viewModel;

    public abstract void setViewModel(ChatSettingsViewModel viewModel);

    /**
     * switchHandRaise and switchRepliesChat share a type, and so do the four TextViews that
     * follow. Swapping any two of them here compiles and binds the wrong view.
     */
    protected ChatSettingsBindingBase(Object bindingComponent, View root, int localFieldCount,
            Group layoutHandRaise, SwitchMaterial switchHandRaise,
            SwitchMaterial switchRepliesChat, TextView textView2, TextView textView3, TextView tv3,
            TextView tv4, View view) {
        super(bindingComponent, root, localFieldCount);
        this.layoutHandRaise = layoutHandRaise;
        this.switchHandRaise = switchHandRaise;
        this.switchRepliesChat = switchRepliesChat;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.tv3 = tv3;
        this.tv4 = tv4;
        this.view = view;
    }
}
