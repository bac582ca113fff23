/*
 * Abstract data-binding base for the login pager layout, holding its image view and two text
 * views. The static inflate methods go through ViewDataBinding.inflateInternal, which builds the
 * binding for fragment_login_pager, and cast the result to this type. A concrete subclass such as
 * PageInfoBinding pulls the views out of the mapped array and passes them to the constructor.
 */
package co.valmera.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.davos.app.R;

public abstract class LoginPagerBinding extends PlainBindingBase {

    @NonNull
    public final AppCompatImageView ivPageInfo;

    @NonNull
    public final TextView tvPageInfo;

    @NonNull
    public final TextView tvPageInfoSubheading;

    /**
     * Only stores the three views. The base class receives the binding component, the root and the
     * count of observable local fields.
     */
    protected LoginPagerBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageView ivPageInfo, TextView tvPageInfo,
                                TextView tvPageInfoSubheading) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivPageInfo = ivPageInfo;
        this.tvPageInfo = tvPageInfo;
        this.tvPageInfoSubheading = tvPageInfoSubheading;
    }

    @NonNull
    public static LoginPagerBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // Uses the component registered as default in DataBindingUtil, which may be null.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LoginPagerBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
        // inflateInternal handles attachToParent itself. The cast fails if the binding built for
        // this layout is not a LoginPagerBinding.
        return (LoginPagerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_login_pager, parent, attachToParent, bindingComponent);
    }
}
