/*
 * Holds direct references to every view of the sign-up form, so callers reach them without lookups
 * by id. Each one is handed in once through the constructor and kept in a public final field. The
 * class adds no state or behaviour beyond these fields, and variable binding and field observation
 * are refused by PlainBindingBase. A subclass builds it by passing the root view and then the
 * views in the parameter order below.
 */
package co.valmera.app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

/**
 * Base of the sign-up form's binding (activity_sign_up): its views, in the order the layout's ids
 * sort. The layout binds no variables.
 */
public abstract class SignUpBindingBase extends PlainBindingBase {
    /**
     * Every view field is public and final and is assigned only in the constructor, so callers
     * read them directly but can never swap one for another view afterwards.
     */
    public final Button btnNext;
    public final ConstraintLayout clMobileNO;
    public final EditText etEmail;
    public final EditText etMobileNo;
    public final EditText etName;
    public final ImageView ivBack;
    public final ImageView ivParentLoginInfo;
    public final LinearLayout llEmail;
    public final LinearLayout llName;
    public final ConstraintLayout parentContainer;
    /**
     * A ConstraintLayout Group holds no view of its own; changing its visibility applies to every
     * view it references, so it is the single switch for that whole set.
     */
    public final Group parentGroup;
    public final ProgressBar pbBuffer;
    public final SwitchCompat scSignUpAsParent;
    public final ScrollView scrollView;
    public final TextView tvCountryCode;
    public final AppCompatTextView tvErrorEmail;
    public final AppCompatTextView tvErrorName;
    public final AppCompatTextView tvErrorPhone;
    public final TextView tvJoiningForStudyMessage;
    public final TextView tvLoggingMessage;
    public final TextView tvSubTitle;
    public final TextView tvTitle;
    public final TextView tvWantToSignAsParent;
    public final View viewSeparator;

    /**
     * Parameters are matched by position, not by name, and several share a type (three EditText,
     * two ConstraintLayout, many TextView), so passing etEmail where etMobileNo belongs still
     * compiles and leaves each field pointing at the other view.
     */
    protected SignUpBindingBase(Object bindingComponent, View root, int localFieldCount,
            Button btnNext, ConstraintLayout clMobileNO, EditText etEmail, EditText etMobileNo,
            EditText etName, ImageView ivBack, ImageView ivParentLoginInfo, LinearLayout llEmail,
            LinearLayout llName, ConstraintLayout parentContainer, Group parentGroup, ProgressBar pbBuffer,
            SwitchCompat scSignUpAsParent, ScrollView scrollView, TextView tvCountryCode,
            AppCompatTextView tvErrorEmail, AppCompatTextView tvErrorName, AppCompatTextView tvErrorPhone,
            TextView tvJoiningForStudyMessage, TextView tvLoggingMessage, TextView tvSubTitle,
            TextView tvTitle, TextView tvWantToSignAsParent, View viewSeparator) {
        // super must come first in a Java constructor; the fields below are then each assigned
        // exactly once, as final requires.
        super(bindingComponent, root, localFieldCount);
        this.btnNext = btnNext;
        this.clMobileNO = clMobileNO;
        this.etEmail = etEmail;
        this.etMobileNo = etMobileNo;
        this.etName = etName;
        this.ivBack = ivBack;
        this.ivParentLoginInfo = ivParentLoginInfo;
        this.llEmail = llEmail;
        this.llName = llName;
        this.parentContainer = parentContainer;
        this.parentGroup = parentGroup;
        this.pbBuffer = pbBuffer;
        this.scSignUpAsParent = scSignUpAsParent;
        this.scrollView = scrollView;
        this.tvCountryCode = tvCountryCode;
        this.tvErrorEmail = tvErrorEmail;
        this.tvErrorName = tvErrorName;
        this.tvErrorPhone = tvErrorPhone;
        this.tvJoiningForStudyMessage = tvJoiningForStudyMessage;
        this.tvLoggingMessage = tvLoggingMessage;
        this.tvSubTitle = tvSubTitle;
        this.tvTitle = tvTitle;
        this.tvWantToSignAsParent = tvWantToSignAsParent;
        this.viewSeparator = viewSeparator;
    }
}
