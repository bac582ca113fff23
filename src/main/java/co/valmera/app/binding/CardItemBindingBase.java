/*
 * Holds the four views of a plain card as final fields. The subclass constructor fills them once
 * and passes them, with the root, up to PlainBindingBase.
 */
package co.valmera.app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

/** Base of a plain card's binding (card_item): logo, title, description and button. The layout binds no variables. */
public abstract class CardItemBindingBase extends PlainBindingBase {
    public final AppCompatButton btn;
    public final AppCompatImageView ivLogo;
    public final TextView tvDescription;
    public final TextView tvTitle;

    /**
     * tvDescription and tvTitle are both TextViews, so passing them in the wrong order still
     * compiles and silently swaps the two.
     */
    protected CardItemBindingBase(Object bindingComponent, View root, int localFieldCount,
            AppCompatButton btn, AppCompatImageView ivLogo, TextView tvDescription, TextView tvTitle) {
        super(bindingComponent, root, localFieldCount);
        this.btn = btn;
        this.ivLogo = ivLogo;
        this.tvDescription = tvDescription;
        this.tvTitle = tvTitle;
    }
}
