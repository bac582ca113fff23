/*
 * View binding for the login screen layout. inflate loads the layout, and bind looks up each of
 * seventeen required children by ID, then wraps them with the ScrollView root in an immutable
 * holder. No data binding or observers are involved, and the public fields are fixed at
 * construction. bind checks the views in a fixed order and fails on the first one that is absent,
 * reporting its resource name, so a layout lacking any of these views cannot produce a binding.
 */
package co.valmera.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import co.davos.yqrfk.R;

import com.google.android.material.tabs.TabLayout;

public final class LoginBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Button btnContinue;
    @NonNull
    public final ConstraintLayout clGuestLogin;
    @NonNull
    public final View divider;
    @NonNull
    public final TabLayout dotsLayout;
    @NonNull
    public final TextView etMobile;
    @NonNull
    public final TextView label1;
    @NonNull
    public final ConstraintLayout layoutLogin;
    @NonNull

    public final View line1;
    @NonNull
    public final View line2;

    @NonNull
    public final LinearLayout llEnterNo;
    @NonNull
    public final View shadowGradient;
    @NonNull
    public final TextView tvCcInitial;
    @NonNull
    public final TextView tvEnterNumberEmail;
    @NonNull
    public final TextView tvGuestLogin;
    @NonNull

    public final TextView tvLoginAsDifferentUser;
    @NonNull
    public final TextView tvLoginHeading;
    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Private, so instances come only from bind, which has already checked that every argument was
     * found in the layout.
     */
    private LoginBinding(@NonNull ScrollView rootView, @NonNull Button btnContinue, @NonNull ConstraintLayout clGuestLogin, @NonNull View divider, @NonNull TabLayout dotsLayout, @NonNull TextView etMobile, @NonNull TextView label1, @NonNull ConstraintLayout layoutLogin, @NonNull View line1, @NonNull View line2, @NonNull LinearLayout llEnterNo, @NonNull View shadowGradient, @NonNull TextView tvCcInitial, @NonNull TextView tvEnterNumberEmail, @NonNull TextView tvGuestLogin, @NonNull TextView tvLoginAsDifferentUser, @NonNull TextView tvLoginHeading, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.btnContinue = btnContinue;
        this.clGuestLogin = clGuestLogin;
        this.divider = divider;
        this.dotsLayout = dotsLayout;
        this.etMobile = etMobile;
        this.label1 = label1;
        this.layoutLogin = layoutLogin;
        this.line1 = line1;
        this.line2 = line2;
        this.llEnterNo = llEnterNo;
        this.shadowGradient = shadowGradient;
        this.tvCcInitial = tvCcInitial;
        this.tvEnterNumberEmail = tvEnterNumberEmail;
        this.tvGuestLogin = tvGuestLogin;
        this.tvLoginAsDifferentUser = tvLoginAsDifferentUser;
        this.tvLoginHeading = tvLoginHeading;
        this.viewPager = viewPager;
    }

    @NonNull
    public ScrollView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout params from a container and is not
        // attached to anything.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach set to false and adds the view by hand afterwards, so the
        // returned root is the inflated layout itself rather than the parent. When attachToParent
        // is true, parent must not be null, or addView fails.
        View rootView = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return LoginBinding.bind(rootView);
    }

    @NonNull
    public static LoginBinding bind(@NonNull View rootView) {
        // Holds the ID currently being looked up, so after a break it still names the view that
        // was missing.
        int id;
        // Labeled block: any failed lookup breaks out of it to the throw below, and reaching the
        // return inside means all seventeen views were found.
        missingId: {
            // Assigning id before each findViewById is what lets the error name the right view.
            // For example, if et_mobile is absent, id still holds R.id.et_mobile when the block is
            // left, and the message names that entry.
            id = R.id.btn_continue;
            Button btnContinue = (Button)rootView.findViewById(id);
            if (btnContinue == null) {
                break missingId;
            }

            id = R.id.cl_guest_login;
            ConstraintLayout clGuestLogin = (ConstraintLayout)rootView.findViewById(id);
            if (clGuestLogin == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = rootView.findViewById(id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.dotsLayout;
            TabLayout dotsLayout = (TabLayout)rootView.findViewById(id);
            if (dotsLayout == null) {
                break missingId;
            }

            id = R.id.et_mobile;
            TextView etMobile = (TextView)rootView.findViewById(id);
            if (etMobile == null) {
                break missingId;
            }

            id = R.id.label_1;
            TextView label1 = (TextView)rootView.findViewById(id);
            if (label1 == null) {
                break missingId;
            }

            id = R.id.layout_login;
            ConstraintLayout layoutLogin = (ConstraintLayout)rootView.findViewById(id);
            if (layoutLogin == null) {
                break missingId;
            }

            id = R.id.line_1;
            View line1 = rootView.findViewById(id);
            if (line1 == null) {
                break missingId;
            }

            id = R.id.line_2;
            View line2 = rootView.findViewById(id);
            if (line2 == null) {
                break missingId;
            }

            id = R.id.ll_enter_no;
            LinearLayout llEnterNo = (LinearLayout)rootView.findViewById(id);
            if (llEnterNo == null) {
                break missingId;
            }

            id = R.id.shadow_gradient;
            View shadowGradient = rootView.findViewById(id);
            if (shadowGradient == null) {
                break missingId;
            }

            id = R.id.tv_cc_initial;
            TextView tvCcInitial = (TextView)rootView.findViewById(id);
            if (tvCcInitial == null) {
                break missingId;
            }

            id = R.id.tv_enter_number_email;
            TextView tvEnterNumberEmail = (TextView)rootView.findViewById(id);
            if (tvEnterNumberEmail == null) {
                break missingId;
            }

            id = R.id.tv_guest_login;
            TextView tvGuestLogin = (TextView)rootView.findViewById(id);
            if (tvGuestLogin == null) {
                break missingId;
            }

            id = R.id.tv_login_as_different_user;
            TextView tvLoginAsDifferentUser = (TextView)rootView.findViewById(id);
            if (tvLoginAsDifferentUser == null) {
                break missingId;
            }

            id = R.id.tv_login_heading;
            TextView tvLoginHeading = (TextView)rootView.findViewById(id);
            if (tvLoginHeading == null) {
                break missingId;
            }

            id = R.id.viewPager2;
            ViewPager2 viewPager = (ViewPager2)rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            // The root is cast to ScrollView. A layout whose root is another type fails here with
            // a ClassCastException rather than a missing-ID error.
            return new LoginBinding((ScrollView)rootView, btnContinue, clGuestLogin, divider, dotsLayout, etMobile, label1, layoutLogin, line1, line2, llEnterNo, shadowGradient, tvCcInitial, tvEnterNumberEmail, tvGuestLogin, tvLoginAsDifferentUser, tvLoginHeading, viewPager);
        }
        // getResourceName returns the full package:type/entry form, so the message ends with a
        // name such as one ending in id/btn_continue.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws an unchecked NullPointerException, so callers of inflate and bind see the failure
        // without declaring it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
