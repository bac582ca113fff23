/*
 * Data binding for a card item with a logo, title, description and button. The constructor maps
 * views under root into a five-slot array. It passes slots 1 to 4 to the base class and keeps slot
 * 0 as the root card. dirtyFlags tracks pending work: invalidateAll sets it and requests a rebind,
 * hasPendingBindings reports it, and executeBindings clears it without assigning any view value.
 */
package co.valmera.app.binding;

import android.view.View;

import co.davos.app.R;

public class CardItemBinding extends CardItemBindingBase {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The values are slot indexes into the array from mapBindings. Slot 0 is left for the
        // root, so the ids fill slots 1 to 4, and the count of 5 passed below covers slots 0 to 4.
        sViewsWithIds.put(R.id.ivLogo, 1);
        sViewsWithIds.put(R.id.tvTitle, 2);
        sViewsWithIds.put(R.id.tvDescription, 3);
        sViewsWithIds.put(R.id.btn, 4);
    }

    private final androidx.cardview.widget.CardView rootCard;

    /**
     * A start of -1 has every bit set, so the binding counts as pending even before invalidateAll
     * in the constructor writes 0x1.
     */
    private long dirtyFlags = -1;

    public CardItemBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private CardItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count, so the base class tracks no observable fields. Each cast
        // must match the view class in the layout, or construction throws ClassCastException.
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatButton) bindings[4]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[2]
        );
        this.rootCard = (androidx.cardview.widget.CardView) bindings[0];
        // The tag on the root card is cleared, and then setRootTag ties root to this binding.
        this.rootCard.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Writes happen under the instance lock, the same lock hasPendingBindings and
        // executeBindings take, so the flag is never read mid-update.
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value, including the initial -1, counts as pending.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flag is only reset, since this layout has no bound expressions to evaluate.
            this.dirtyFlags = 0;
        }
    }

}
