/*
 * Data binding for the sign-up form. The constructor maps views under root into 25 slots: slot 0
 * for the root ConstraintLayout and slots 1 to 24 for the ids listed in the static block. The
 * slots go to SignUpBindingBase in that class's parameter order. dirtyFlags tracks pending work:
 * invalidateAll sets it and requests a rebind, hasPendingBindings reports it, and executeBindings
 * clears it without assigning any view value.
 */
package co.valmera.app.binding;

import android.view.View;

import co.davos.app.R;

public class SignUpBinding extends SignUpBindingBase {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Each id maps to a distinct slot from 1 to 24, so the count of 25 passed to mapBindings
        // is the 24 ids plus the root. A new view needs the next slot and a larger count.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.pb_buffer, 1);
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.scrollView, 3);
        sViewsWithIds.put(R.id.parentContainer, 4);
        sViewsWithIds.put(R.id.tvTitle, 5);
        sViewsWithIds.put(R.id.tvSubTitle, 6);
        sViewsWithIds.put(R.id.llName, 7);
        sViewsWithIds.put(R.id.etName, 8);
        sViewsWithIds.put(R.id.tvErrorName, 9);
        sViewsWithIds.put(R.id.llEmail, 10);
        sViewsWithIds.put(R.id.etEmail, 11);
        sViewsWithIds.put(R.id.tvErrorEmail, 12);
        sViewsWithIds.put(R.id.clMobileNO, 13);
        sViewsWithIds.put(R.id.tvCountryCode, 14);
        sViewsWithIds.put(R.id.viewSeparator, 15);
        sViewsWithIds.put(R.id.etMobileNo, 16);
        sViewsWithIds.put(R.id.tvErrorPhone, 17);
        sViewsWithIds.put(R.id.tvWantToSignAsParent, 18);
        sViewsWithIds.put(R.id.ivParentLoginInfo, 19);
        sViewsWithIds.put(R.id.tvJoiningForStudyMessage, 20);
        sViewsWithIds.put(R.id.scSignUpAsParent, 21);
        sViewsWithIds.put(R.id.parent_group, 22);
        sViewsWithIds.put(R.id.btnNext, 23);
        sViewsWithIds.put(R.id.tvLoggingMessage, 24);
    }

    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * A start of -1 has every bit set, so the binding counts as pending until the constructor's
     * invalidateAll writes 0x1.
     */
    private long dirtyFlags = -1;

    public SignUpBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }

    private SignUpBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order. For example,
        // btnNext in slot 23 comes first, and viewSeparator in slot 15 comes last. Each cast must
        // match the view class in the layout, or construction throws ClassCastException.
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[23]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
                , (android.widget.EditText) bindings[11]
                , (android.widget.EditText) bindings[16]
                , (android.widget.EditText) bindings[8]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.ImageView) bindings[19]
                , (android.widget.LinearLayout) bindings[10]
                , (android.widget.LinearLayout) bindings[7]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
                , (androidx.constraintlayout.widget.Group) bindings[22]
                , (android.widget.ProgressBar) bindings[1]
                , (androidx.appcompat.widget.SwitchCompat) bindings[21]
                , (android.widget.ScrollView) bindings[3]
                , (android.widget.TextView) bindings[14]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
                , (android.widget.TextView) bindings[20]
                , (android.widget.TextView) bindings[24]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[18]
                , (android.view.View) bindings[15]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The tag on the root layout is cleared, and then setRootTag ties root to this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Writes happen under the instance lock, the same lock hasPendingBindings and
        // executeBindings take.
        synchronized (this) {
            dirtyFlags = 0x1L;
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
    protected void executeBindings() {
        synchronized (this) {
            // The flag is only reset, since the layout has no bound expressions to evaluate.
            this.dirtyFlags = 0;
        }
    }

}
