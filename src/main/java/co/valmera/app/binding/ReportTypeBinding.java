/*
 * Binds one report-type row made of a checkbox and a label inside a ConstraintLayout. inflate
 * builds it from report_type_layout, and bind checks both children, throwing NullPointerException
 * that names the first one not found.
 */
package co.valmera.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import co.davos.app.R;

public final class ReportTypeBinding {

    private final ConstraintLayout mRootView;

    public final CheckBox cbReportType;

    /**
     * Refers to the same object as the root, because the layout's outer element doubles as this
     * field.
     */
    public final ConstraintLayout reportTypeLayout;

    public final TextView tvReportType;

    private ReportTypeBinding(ConstraintLayout rootView, CheckBox cbReportType,
        ConstraintLayout reportTypeLayout, TextView tvReportType) {
        this.mRootView = rootView;
        this.cbReportType = cbReportType;
        this.reportTypeLayout = reportTypeLayout;
        this.tvReportType = tvReportType;
    }

    public ConstraintLayout getRoot() {
        return mRootView;
    }

    public static ReportTypeBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing false and calling addView lets parent supply layout parameters while attaching
        // only on request.
        View root = inflater.inflate(R.layout.report_type_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ReportTypeBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.cb_report_type;
            CheckBox cbReportType = (CheckBox) rootView.findViewById(R.id.cb_report_type);
            if (cbReportType == null) {
                break missingId;
            }

            // No lookup happens here, so id is not updated and a failure can only name the
            // checkbox or the label. The cast fails if the root is not a ConstraintLayout.
            ConstraintLayout reportTypeLayout = (ConstraintLayout) rootView;

            id = R.id.tv_report_type;
            TextView tvReportType = (TextView) rootView.findViewById(R.id.tv_report_type);
            if (tvReportType == null) {
                break missingId;
            }

            return new ReportTypeBinding((ConstraintLayout) rootView, cbReportType, reportTypeLayout,
                    tvReportType);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
