/*
 * Binds an upload sheet whose ConstraintLayout root holds nine child views, each handed to the
 * base class as a typed field. mapBindings fills slots from the id table and the constructor casts
 * them by index. No view depends on bound data, so each binding pass only clears the dirty flags.
 */
package co.valmera.app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import co.davos.app.R;

public class PdfImageUploadBinding extends PdfUploadBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 9 follow the ids here and the constructor reads them back by index. Adding a
        // view needs a new slot, an array size larger than 10 and a matching cast.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.shareText, 1);
        sViewsWithIds.put(R.id.close_button, 2);
        sViewsWithIds.put(R.id.viewDivider, 3);
        sViewsWithIds.put(R.id.info_layout, 4);
        sViewsWithIds.put(R.id.take_pictures, 5);
        sViewsWithIds.put(R.id.viewDivider1, 6);
        sViewsWithIds.put(R.id.upload_pdfs, 7);
        sViewsWithIds.put(R.id.viewDivider2, 8);
        sViewsWithIds.put(R.id.add_images, 9);
    }
    
    // views
    private final ConstraintLayout mRootLayout;
    private long mDirtyFlags = -1L;

    public PdfImageUploadBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 10, sIncludes, sViewsWithIds));
    }
    private PdfImageUploadBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Arguments go to the base in its parameter order, not slot order, so each cast must name
        // the slot holding a view of that type or construction throws ClassCastException.
        super(bindingComponent, view, 0
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[8]
            );
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);

        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Nonzero marks pending work; there are no per-property bits because nothing is
                // bound.
                mDirtyFlags = 0x1L;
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
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }


}
