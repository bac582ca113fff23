/*
 * Shows a date picker in a dialog with no title bar and returns the chosen year, month and day to
 * a listener when OK is pressed. A touch outside the dialog does not close it. The setters store
 * the header, the date bounds and the start date in fields. initViews reads those fields once,
 * while the view is built, so the setters must be called before the dialog is shown. The picker's
 * change callback keeps the selected fields in step with the screen, and onClick passes them on.
 */
package co.valmera.app.ui.common.utils.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import co.valmera.app.ui.common.utils.listeners.DatePickerListener;
import co.davos.yqrfk.R;

import java.util.Calendar;

import javax.inject.Inject;

public class DatePickerDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "e";
    private TextView okButton;
    private TextView cancelButton;
    private TextView headerView;
    private DatePicker datePicker;
    private String headerText;
    private View rootView;
    private DatePickerListener listener;
    /**
     * Month is zero-based as in Calendar, so March is 2. A value of -1 in any of these means not
     * set, and initViews replaces it with today's value.
     */
    private int selectedYear, selectedMonth, selectedDay;
    /**
     * minDate starts at construction time, so earlier days cannot be picked unless setMinDate
     * lowers it. A maxDate of -1 means there is no upper bound.
     */
    private long minDate, maxDate;

    /**
     * The javax.inject annotation lets an injector create the fragment, as well as a plain new.
     */
    @Inject
    public DatePickerDialogFragment() {
        this.selectedYear = -1;
        this.selectedMonth = -1;
        this.selectedDay = -1;
        this.maxDate = -1;
        this.minDate = System.currentTimeMillis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_fragment_datepicker, container);
        // The no-title feature has to be requested before the dialog's content is installed, and
        // onCreateView runs before that.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        initViews();
        return rootView;
    }

    private void initViews() {
        okButton = rootView.findViewById(R.id.datePickerDialogOk);
        okButton.setOnClickListener(this);
        cancelButton = rootView.findViewById(R.id.datePickerDialogCancel);
        cancelButton.setOnClickListener(this);
        headerView = rootView.findViewById(R.id.tv_header);
        if (headerText == null) {
            headerView.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
            headerView.setText(headerText);
        }
        datePicker = rootView.findViewById(R.id.datePickerDialog);
        // Each unset part falls back to the current date on its own. For example, setDate(y, m,
        // -1) keeps y and m and takes today's day of the month.
        if (selectedYear == -1)
            selectedYear = Calendar.getInstance().get(Calendar.YEAR);
        if (selectedMonth == -1)
            selectedMonth = Calendar.getInstance().get(Calendar.MONTH);
        if (selectedDay == -1)
            selectedDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        datePicker.setMinDate(minDate);
        if (maxDate != -1) {
            datePicker.setMaxDate(maxDate);
        }
        // init shows the chosen date and registers a callback that copies every change into the
        // selected fields, so OK reports what is on screen.
        datePicker.init(selectedYear, selectedMonth, selectedDay, (view, year, monthOfYear, dayOfMonth) -> onDateChanged(view, year, monthOfYear, dayOfMonth));
    }

    private void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        this.selectedYear = year;
        this.selectedMonth = monthOfYear;
        this.selectedDay = dayOfMonth;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public void setMinDate(long minDate) {
        this.minDate = minDate;
    }

    public void setMaxDate(long maxDate) {
        this.maxDate = maxDate;
    }

    public void setDate(int year, int month, int day) {
        this.selectedYear = year;
        this.selectedMonth = month;
        this.selectedDay = day;
    }

    public void setListener(DatePickerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // OK reports the stored values even if the picker was never touched, because initViews has
        // already filled them. Cancel closes the dialog without calling the listener.
        if (view.getId() == okButton.getId()) {
            if (listener != null)
                listener.onDateSet(selectedYear, selectedMonth, selectedDay);
            this.dismiss();
        } else if (view.getId() == cancelButton.getId()) {
            this.dismiss();
        }
    }
}
