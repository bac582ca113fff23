/*
 * Wraps the OTP entry layout and exposes its ten child views as final fields. inflate always
 * inflates detached, adds the root to parent only when asked, and then calls bind. bind looks up
 * each child by id in a fixed order inside a labeled block. The first missing one breaks out to a
 * NullPointerException that names that id. The root, which must be a ScrollView, is held privately
 * and returned by getRoot.
 */
package co.valmera.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
public final class OtpBinding {
    @NonNull
    private final ScrollView rootScrollView;

    @NonNull
    public final EditText etEnterOtp;

    /**
     * The view for this field is looked up under the id frame1.
     */
    @NonNull
    public final ConstraintLayout frameLayout;

    @NonNull
    public final ImageView ivOrSign;

    /**
     * This field is typed as LoadingButton, so the view with id ll_verify_otp must be that class.
     */
    @NonNull
    public final LoadingButton llVerifyOtp;

    @NonNull
    public final TextView tvEnterNumberEmail;

    @NonNull
    public final TextView tvErrorInfo;

    @NonNull
    public final TextView tvLoginHeading;

    @NonNull
    public final TextView tvResendCta;

    @NonNull
    public final TextView tvRetryViaCall;

    @NonNull
    public final TextView tvSendAgain;

    /**
     * Parameter order matches the call at the end of bind. Adding a view means changing both
     * together.
     */
    private OtpBinding(@NonNull ScrollView rootScrollView, @NonNull EditText etEnterOtp,
                       @NonNull ConstraintLayout frameLayout, @NonNull ImageView ivOrSign,
                       @NonNull LoadingButton llVerifyOtp, @NonNull TextView tvEnterNumberEmail,
                       @NonNull TextView tvErrorInfo, @NonNull TextView tvLoginHeading,
                       @NonNull TextView tvResendCta, @NonNull TextView tvRetryViaCall,
                       @NonNull TextView tvSendAgain) {
        this.rootScrollView = rootScrollView;
        this.etEnterOtp = etEnterOtp;
        this.frameLayout = frameLayout;
        this.ivOrSign = ivOrSign;
        this.llVerifyOtp = llVerifyOtp;
        this.tvEnterNumberEmail = tvEnterNumberEmail;
        this.tvErrorInfo = tvErrorInfo;
        this.tvLoginHeading = tvLoginHeading;
        this.tvResendCta = tvResendCta;
        this.tvRetryViaCall = tvRetryViaCall;
        this.tvSendAgain = tvSendAgain;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootScrollView;
    }

    @NonNull
    public static OtpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                     boolean attachToParent) {
        // Inflating with attach set to false lets parent supply layout params. With attachToParent
        // true, parent must be non-null, because parent.addView is called on it.
        View root = inflater.inflate(R.layout.fragment_otp, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OtpBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // Lookups run in order from et_enter_otp to tv_send_again. When several are missing, only
        // the first one is reported.
        missingId: {
            id = R.id.et_enter_otp;
            // The result type is inferred from the variable, so a view with this id but of another
            // class throws ClassCastException, not the missing-view error.
            EditText etEnterOtp = rootView.findViewById(id);
            if (etEnterOtp == null) {
                break missingId;
            }

            id = R.id.frame1;
            ConstraintLayout frameLayout = rootView.findViewById(id);
            if (frameLayout == null) {
                break missingId;
            }

            // The id keeps its mixed case, iv_or_Sign, and must match the layout exactly.
            id = R.id.iv_or_Sign;
            ImageView ivOrSign = rootView.findViewById(id);
            if (ivOrSign == null) {
                break missingId;
            }

            id = R.id.ll_verify_otp;
            // The custom LoadingButton view has to sit under ll_verify_otp, or the inferred cast
            // here fails.
            LoadingButton llVerifyOtp = rootView.findViewById(id);
            if (llVerifyOtp == null) {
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

            id = R.id.tv_resend_cta;
            TextView tvResendCta = rootView.findViewById(id);
            if (tvResendCta == null) {
                break missingId;
            }

            id = R.id.tv_retry_via_call;
            TextView tvRetryViaCall = rootView.findViewById(id);
            if (tvRetryViaCall == null) {
                break missingId;
            }

            id = R.id.tv_send_again;
            TextView tvSendAgain = rootView.findViewById(id);
            if (tvSendAgain == null) {
                break missingId;
            }

            // The root is cast only now, after all ten lookups have succeeded. A root that is not
            // a ScrollView throws ClassCastException here.
            return new OtpBinding((ScrollView) rootView, etEnterOtp, frameLayout, ivOrSign,
                    llVerifyOtp, tvEnterNumberEmail, tvErrorInfo, tvLoginHeading, tvResendCta,
                    tvRetryViaCall, tvSendAgain);
        }
        // The numeric id is turned into its resource name for the message. An id unknown to the
        // resources would itself throw Resources.NotFoundException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
