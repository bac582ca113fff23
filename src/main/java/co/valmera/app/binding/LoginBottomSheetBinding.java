/*
 * View binding for the bottom-sheet login layout. inflate loads the layout, and bind finds five
 * required children, among them a NonSwipableViewPager and a back button, then wraps them with the
 * ConstraintLayout root. Each lookup is checked as soon as it is made and throws straight away
 * with that view's resource name, so the first missing view in lookup order is the one reported.
 * The resulting holder has only final fields and no update methods.
 */
package co.valmera.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import co.valmera.app.ui.custom.NonSwipableViewPager;
import co.davos.yqrfk.R;

public final class LoginBottomSheetBinding {
    /**
     * Returned by getRoot; it is private so the root is reached only through that accessor.
     */
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    public final ConstraintLayout clLvl;

    @NonNull
    public final View emptyView;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final NonSwipableViewPager loginViewPager;
    @NonNull
    public final View viewBackground;

    private LoginBottomSheetBinding(@NonNull ConstraintLayout root, @NonNull ConstraintLayout clLvl, @NonNull View emptyView, @NonNull ImageView ivBack, @NonNull NonSwipableViewPager loginViewPager, @NonNull View viewBackground) {
        this.rootLayout = (ConstraintLayout)root;
        this.clLvl = clLvl;

        this.emptyView = emptyView;
        this.ivBack = ivBack;
        this.loginViewPager = loginViewPager;
        this.viewBackground = viewBackground;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootLayout;
    }

    @NonNull
    public static LoginBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false and adds the view to parent afterwards, so the
        // returned root is always the inflated layout. Passing attachToParent as true with a null
        // parent fails at addView.
        View rootView = inflater.inflate(R.layout.activity_bottom_sheet_login, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return LoginBottomSheetBinding.bind(rootView);
    }

    @NonNull
    public static LoginBottomSheetBinding bind(@NonNull View rootView) {
        // Lookups run in declaration order. cl_lvl is checked first, so if both it and iv_back are
        // missing, only cl_lvl is named in the exception.
        ConstraintLayout clLvl = (ConstraintLayout)rootView.findViewById(R.id.cl_lvl);
        if (clLvl == null) {
            String missingId = rootView.getResources().getResourceName(R.id.cl_lvl);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        View emptyView = rootView.findViewById(R.id.emptyView);
        if (emptyView == null) {
            String missingId = rootView.getResources().getResourceName(R.id.emptyView);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        ImageView ivBack = (ImageView)rootView.findViewById(R.id.iv_back);
        if (ivBack == null) {
            String missingId = rootView.getResources().getResourceName(R.id.iv_back);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        NonSwipableViewPager loginViewPager = (NonSwipableViewPager)rootView.findViewById(R.id.login_viewPager);
        if (loginViewPager == null) {
            String missingId = rootView.getResources().getResourceName(R.id.login_viewPager);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        View viewBackground = rootView.findViewById(R.id.view_background);
        if (viewBackground == null) {
            String missingId = rootView.getResources().getResourceName(R.id.view_background);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Casts the root to ConstraintLayout, so the layout's top element must be one. Otherwise a
        // ClassCastException is thrown here, after all five lookups have succeeded.
        return new LoginBottomSheetBinding((ConstraintLayout)rootView, clLvl, emptyView, ivBack, loginViewPager, viewBackground);
    }
}
