/*
 * Gives typed access to a report dialog layout: headings, a report-type list, a free-text field, a
 * close icon, a divider and a submit button. inflate builds the view from
 * report_conversation_layout and passes the root to bind. bind finds each child by id and throws
 * if any is absent, so a returned object always has every field set.
 */
package co.valmera.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import co.davos.app.R;

import com.google.android.material.button.MaterialButton;

public final class ReportConversationBinding {

    private final ConstraintLayout mRootView;

    public final MaterialButton btnSubmit;

    public final EditText etDescription;

    /**
     * Kept as a plain View, and bind does no cast for it, so any view type with that id is
     * accepted.
     */
    public final View hrView;

    public final ImageView ivClose;

    public final RecyclerView rvReportType;

    public final TextView tvHeadDesc;

    public final TextView tvHeaderDescription;

    public final TextView tvMainHeading;

    private ReportConversationBinding(ConstraintLayout rootView,
        MaterialButton btnSubmit, EditText etDescription,
        View hrView, ImageView ivClose,
        RecyclerView rvReportType, TextView tvHeadDesc,
        TextView tvHeaderDescription, TextView tvMainHeading) {
        this.mRootView = rootView;
        this.btnSubmit = btnSubmit;
        this.etDescription = etDescription;
        this.hrView = hrView;
        this.ivClose = ivClose;
        this.rvReportType = rvReportType;
        this.tvHeadDesc = tvHeadDesc;
        this.tvHeaderDescription = tvHeaderDescription;
        this.tvMainHeading = tvMainHeading;
    }

    public ConstraintLayout getRoot() {
        return mRootView;
    }

    public static ReportConversationBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, so attaching happens only through addView below and
        // only when asked, while parent still supplies the root's layout parameters. A true flag
        // with a null parent throws.
        View root = inflater.inflate(R.layout.report_conversation_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup first records its id, so when one returns null the break leaves the block with
     * id naming that view. The eight views are checked in this fixed order and only the first
     * missing one is reported.
     */
    public static ReportConversationBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.btn_submit;
            MaterialButton btnSubmit = (MaterialButton) rootView.findViewById(R.id.btn_submit);
            if (btnSubmit == null) {
                break missingId;
            }

            id = R.id.et_description;
            EditText etDescription = (EditText) rootView.findViewById(R.id.et_description);
            if (etDescription == null) {
                break missingId;
            }

            id = R.id.hr_1;
            View hrView = rootView.findViewById(R.id.hr_1);
            if (hrView == null) {
                break missingId;
            }

            id = R.id.iv_close;
            ImageView ivClose = (ImageView) rootView.findViewById(R.id.iv_close);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.rv_report_type;
            RecyclerView rvReportType = (RecyclerView) rootView.findViewById(R.id.rv_report_type);
            if (rvReportType == null) {
                break missingId;
            }

            id = R.id.tv_head_desc;
            TextView tvHeadDesc = (TextView) rootView.findViewById(R.id.tv_head_desc);
            if (tvHeadDesc == null) {
                break missingId;
            }

            id = R.id.tv_header_description;
            TextView tvHeaderDescription = (TextView) rootView.findViewById(R.id.tv_header_description);
            if (tvHeaderDescription == null) {
                break missingId;
            }

            id = R.id.tv_main_heading;
            TextView tvMainHeading = (TextView) rootView.findViewById(R.id.tv_main_heading);
            if (tvMainHeading == null) {
                break missingId;
            }

            // The root itself is cast to ConstraintLayout, so a different root type throws
            // ClassCastException after all lookups pass.
            return new ReportConversationBinding((ConstraintLayout) rootView, btnSubmit, etDescription,
                    hrView, ivClose, rvReportType, tvHeadDesc, tvHeaderDescription, tvMainHeading);
        }
        // The id becomes its resource name for the message, and an exception is thrown instead of
        // returning a binding with null fields.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
