/*
 * Abstract data-binding holder for the tooltip layout, keeping typed references to two text views
 * and the constraint-layout root. Its static inflate methods build the layout with no parent,
 * never attached, through ViewDataBinding.inflateInternal.
 */
package co.valmera.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.davos.yqrfk.R;

public abstract class GrowInstituteTooltipLayoutBinding extends PlainBindingBase {
  public final TextView gotIt;

  public final TextView msg;

  public final ConstraintLayout root;

  protected GrowInstituteTooltipLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView gotIt, TextView msg, ConstraintLayout root) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gotIt = gotIt;
    this.msg = msg;
    this.root = root;
  }

  /**
   * Uses the data-binding default component, so callers that need no custom component can call
   * this overload.
   */
  public static GrowInstituteTooltipLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GrowInstituteTooltipLayoutBinding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.grow_institute_tooltip_layout, null, false, component);
  }
}
