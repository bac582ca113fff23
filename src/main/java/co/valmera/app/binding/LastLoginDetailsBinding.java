/*
 * Wraps the last-login details layout and exposes its nine child views as final fields. inflate
 * always inflates detached, adds the root to parent itself only when asked, and then calls bind.
 * bind looks up eight children by id in a fixed order inside a labeled block. The first missing id
 * breaks out to a NullPointerException that names it. parentLayout is the root itself rather than
 * a looked-up child, so it shares the object held in rootView.
 */
package co.valmera.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import co.davos.app.R;

/**
 * Instances come only from bind, so every public field is non-null once a binding exists.
 */
public final class LastLoginDetailsBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnContinue;

    @NonNull
    public final ConstraintLayout clGuestLogin;

    /**
     * This is the same object as rootView, exposed under a public name.
     */
    @NonNull
    public final ConstraintLayout parentLayout;

    @NonNull
    public final TextView label1;

    /**
     * line1 and line2 are typed as plain View, so any view class with those ids is accepted.
     */
    @NonNull
    public final View line1;

    @NonNull
    public final View line2;

    @NonNull
    public final TextView tvEnterNumberEmail;

    @NonNull
    public final TextView tvLoginAsDifferentUser;

    @NonNull
    public final TextView tvLoginHeading;

    /**
     * Parameter order matches the call at the end of bind. Adding a view means changing both
     * together.
     */
    private LastLoginDetailsBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnContinue,
                                    @NonNull ConstraintLayout clGuestLogin,
                                    @NonNull ConstraintLayout parentLayout, @NonNull TextView label1,
                                    @NonNull View line1, @NonNull View line2,
                                    @NonNull TextView tvEnterNumberEmail,
                                    @NonNull TextView tvLoginAsDifferentUser,
                                    @NonNull TextView tvLoginHeading) {
        this.rootView = rootView;
        this.btnContinue = btnContinue;
        this.clGuestLogin = clGuestLogin;
        this.parentLayout = parentLayout;
        this.label1 = label1;
        this.line1 = line1;
        this.line2 = line2;
        this.tvEnterNumberEmail = tvEnterNumberEmail;
        this.tvLoginAsDifferentUser = tvLoginAsDifferentUser;
        this.tvLoginHeading = tvLoginHeading;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LastLoginDetailsBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false lets parent supply layout params. With attachToParent
        // true, parent must be non-null, because parent.addView is called on it.
        View root = inflater.inflate(R.layout.fragment_last_login_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LastLoginDetailsBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // Lookups run in order. When several views are missing, only the first one, starting with
        // btn_continue, is reported.
        missingId: {
            id = R.id.btn_continue;
            // The result type is inferred from the variable, so a view with this id but of another
            // class throws ClassCastException, not the missing-view error.
            Button btnContinue = rootView.findViewById(id);
            if (btnContinue == null) {
                break missingId;
            }

            id = R.id.cl_guest_login;
            ConstraintLayout clGuestLogin = rootView.findViewById(id);
            if (clGuestLogin == null) {
                break missingId;
            }

            // The root needs no lookup and no null check. A root that is not a ConstraintLayout
            // throws ClassCastException here.
            ConstraintLayout parentLayout = (ConstraintLayout) rootView;

            id = R.id.label_1;
            TextView label1 = rootView.findViewById(id);
            if (label1 == null) {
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

            id = R.id.tv_enter_number_email;
            TextView tvEnterNumberEmail = rootView.findViewById(id);
            if (tvEnterNumberEmail == null) {
                break missingId;
            }

            id = R.id.tv_login_as_different_user;
            TextView tvLoginAsDifferentUser = rootView.findViewById(id);
            if (tvLoginAsDifferentUser == null) {
                break missingId;
            }

            id = R.id.tv_login_heading;
            TextView tvLoginHeading = rootView.findViewById(id);
            if (tvLoginHeading == null) {
                break missingId;
            }

            // Reached only after all eight lookups succeed. The root is cast again for the private
            // rootView field.
            return new LastLoginDetailsBinding((ConstraintLayout) rootView, btnContinue,
                    clGuestLogin, parentLayout, label1, line1, line2, tvEnterNumberEmail,
                    tvLoginAsDifferentUser, tvLoginHeading);
        }
        // The numeric id is turned into its resource name for the message. An id unknown to the
        // resources would itself throw Resources.NotFoundException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
