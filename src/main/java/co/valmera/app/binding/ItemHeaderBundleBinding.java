/*
 * Binds two strings to the header's two TextViews using dirty flags. Each setter stores its value,
 * marks its own bit and asks for a rebind; executeBindings later writes only the views whose bits
 * are set. Bit 0x1 is the heading, 0x2 the emblem, and 0x4 means both.
 */
package co.valmera.app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * A bundle recommendation's header row (item_header_bundle_layout): the heading and its emblem,
 * the two texts the layout binds (tags binding_1 and binding_2).
 */
public class ItemHeaderBundleBinding extends PlainBindingBase {
    public final TextView headingText;
    public final TextView emblemText;

    private String heading;
    private String emblem;
    private long mDirtyFlags = -1L;

    public ItemHeaderBundleBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns the root at index 0 and the views tagged binding_1 and binding_2 at
        // indexes 1 and 2. The count of 3 must therefore match the layout's tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    private ItemHeaderBundleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.headingText = (TextView) bindings[1];
        this.emblemText = (TextView) bindings[2];
        ((View) bindings[0]).setTag(null);
        headingText.setTag(null);
        emblemText.setTag(null);
        setRootTag(root);
        // Starts the flags at 0x4, so the first pass writes both texts even if no setter is ever
        // called.
        invalidateAll();
    }

    @Nullable
    public String getHeading() {
        return heading;
    }

    public void setHeading(@Nullable String heading) {
        this.heading = heading;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    public void setEmblem(@Nullable String emblem) {
        this.emblem = emblem;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are read and cleared under the lock, so a setter that runs during the pass
            // sets a fresh bit for the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // For example, after only setHeading the flags are 0x1. 0x1 & 0x5 is nonzero, so the
        // heading is written; 0x1 & 0x6 is zero, so the emblem view keeps its text.
        if ((dirtyFlags & 0x5L) != 0) TextViewBindingAdapter.setText(headingText, heading);
        if ((dirtyFlags & 0x6L) != 0) TextViewBindingAdapter.setText(emblemText, emblem);
    }
}
