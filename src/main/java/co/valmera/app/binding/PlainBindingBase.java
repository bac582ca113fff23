/*
 * Answers false to every setVariable and onFieldChange call, so the data-binding runtime treats
 * each variable id as unknown and no observed field change ever requests a rebind; subclasses hand
 * their constructor arguments straight to ViewDataBinding.
 */
package co.valmera.app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * What the app's data-binding bases share: their layouts observe no fields and their variables
 * have setters of their own, so no variable or field change is left for the runtime to hand them.
 */
public abstract class PlainBindingBase extends ViewDataBinding {

    protected PlainBindingBase(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
