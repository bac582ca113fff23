/*
 * Wraps the login and sign-up layout and exposes its eleven child views as final fields. inflate
 * always inflates detached, adds the root to parent only when asked, and then calls bind. bind
 * looks up each child by id in a fixed order inside a labeled block. The first missing one breaks
 * out to a NullPointerException that names that id. The root, which must be a ScrollView, is held
 * privately and returned by getRoot.
 */
package co.valmera.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import co.valmera.app.ui.common.view.LoadingButton;
import co.davos.app.R;

/**
 * Instances come only from bind, so every public field is non-null once a binding exists.
 */
public final class LoginSignupBinding {
    @NonNull
    private final ScrollView rootScrollView;

    @NonNull
    public final View divider;

    @NonNull
    public final EditText etMobile;

    /**
     * The view for this field is looked up under the id frame1, not under a name matching the
     * field.
     */
    @NonNull
    public final ConstraintLayout frameLayout;

    @NonNull
    public final View line3;

    @NonNull
    public final LinearLayout llEnterNo;

    /**
     * This field is typed as LoadingButton, so the view with id ll_proceed must be that class.
     */
    @NonNull
    public final LoadingButton llProceed;

    @NonNull
    public final TextView tvCcInitial;

    @NonNull
    public final TextView tvEnterNumberEmail;

    @NonNull
    public final TextView tvErrorInfo;

    @NonNull
    public final TextView tvLoginHeading;

    @NonNull
    public final TextView tvTermsConditions;

    /**
     * Parameter order matches the call at the end of bind. Adding a view means changing both
     * together.
     */
    private LoginSignupBinding(@NonNull ScrollView rootScrollView, @NonNull View divider,
                               @NonNull EditText etMobile, @NonNull ConstraintLayout frameLayout,
                               @NonNull View line3, @NonNull LinearLayout llEnterNo,
                               @NonNull LoadingButton llProceed, @NonNull TextView tvCcInitial,
                               @NonNull TextView tvEnterNumberEmail, @NonNull TextView tvErrorInfo,
                               @NonNull TextView tvLoginHeading, @NonNull TextView tvTermsConditions) {
        this.rootScrollView = rootScrollView;
        this.divider = divider;
        this.etMobile = etMobile;
        this.frameLayout = frameLayout;
        this.line3 = line3;
        this.llEnterNo = llEnterNo;
        this.llProceed = llProceed;
        this.tvCcInitial = tvCcInitial;
        this.tvEnterNumberEmail = tvEnterNumberEmail;
        this.tvErrorInfo = tvErrorInfo;
        this.tvLoginHeading = tvLoginHeading;
        this.tvTermsConditions = tvTermsConditions;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootScrollView;
    }

    @NonNull
    public static LoginSignupBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false lets parent supply layout params. With attachToParent
        // true, parent must be non-null, because parent.addView is called on it.
        View root = inflater.inflate(R.layout.fragment_login_signup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginSignupBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // Lookups run in order from divider to tv_terms_conditions. When several are missing, only
        // the first one is reported.
        missingId: {
            id = R.id.divider;
            View divider = rootView.findViewById(id);
            if (divider == null) {
                break missingId;
            }

            // The result type is inferred from the variable, so a view with this id but of another
            // class throws ClassCastException, not the missing-view error.
            id = R.id.et_mobile;
            EditText etMobile = rootView.findViewById(id);
            if (etMobile == null) {
                break missingId;
            }

            // If frame1 is absent, the message names frame1 even though the field is called
            // frameLayout.
            id = R.id.frame1;
            ConstraintLayout frameLayout = rootView.findViewById(id);
            if (frameLayout == null) {
                break missingId;
            }

            id = R.id.line_3;
            View line3 = rootView.findViewById(id);
            if (line3 == null) {
                break missingId;
            }

            id = R.id.ll_enter_no;
            LinearLayout llEnterNo = rootView.findViewById(id);
            if (llEnterNo == null) {
                break missingId;
            }

            id = R.id.ll_proceed;
            // The custom LoadingButton view has to sit under ll_proceed, or the inferred cast here
            // fails.
            LoadingButton llProceed = rootView.findViewById(id);
            if (llProceed == null) {
                break missingId;
            }

            id = R.id.tv_cc_initial;
            TextView tvCcInitial = rootView.findViewById(id);
            if (tvCcInitial == null) {
                break missingId;
            }

            id = R.id.tv_enter_number_email;
            TextView tvEnterNumberEmail = rootView.findViewById(id);
            if (tvEnterNumberEmail == null) {
                break missingId;
            }

            id = R.id.tv_error_info;
            TextView tvErrorInfo = rootView.findViewById(id);
            if (tvErrorInfo == null) {
                break missingId;
            }

            id = R.id.tv_login_heading;
            TextView tvLoginHeading = rootView.findViewById(id);
            if (tvLoginHeading == null) {
                break missingId;
            }

            id = R.id.tv_terms_conditions;
            TextView tvTermsConditions = rootView.findViewById(id);
            if (tvTermsConditions == null) {
                break missingId;
            }

            // The root is cast only now, after every lookup has succeeded. A root that is not a
            // ScrollView throws ClassCastException here, not the missing-view error.
            return new LoginSignupBinding((ScrollView) rootView, divider, etMobile, frameLayout,
                    line3, llEnterNo, llProceed, tvCcInitial, tvEnterNumberEmail, tvErrorInfo,
                    tvLoginHeading, tvTermsConditions);
        }
        // The numeric id is turned into its resource name for the message. An id unknown to the
        // resources would itself throw Resources.NotFoundException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
