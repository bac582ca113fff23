/*
 * Shows a time picker in a dialog with no title bar and reports the chosen hour and minute to a
 * listener when OK is pressed. A touch outside the dialog does not close it. setTime stores the
 * start time and the clock style in fields that initViews reads once while the view is built, so
 * it must be called before the dialog is shown. The picker's change callback keeps the fields
 * current, and onClick passes them on.
 */
package co.valmera.app.ui.common.utils.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import co.valmera.app.ui.common.utils.listeners.TimePickerListener;
import co.davos.yqrfk.R;

import java.util.Calendar;

public class TimePickerDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "h";
    private View rootView;
    private TextView okButton;
    private TextView cancelButton;
    private TimePickerListener listener;
    /**
     * A value of -1 means no time was given. initViews then fills the field from the current time
     * and leaves the picker's value as it is.
     */
    private int selectedHour, selectedMinute;
    /**
     * This only changes how the picker displays hours. The reported hour is 0 to 23 in both modes.
     */
    private boolean is24HourView;

    public TimePickerDialogFragment() {
        this.selectedHour = -1;
        this.selectedMinute = -1;
        this.is24HourView = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_fragment_timepicker, container);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        initViews();
        return rootView;
    }

    private void initViews() {
        okButton = rootView.findViewById(R.id.timePickerDialogOk);
        okButton.setOnClickListener(this);
        cancelButton = rootView.findViewById(R.id.timePickerDialogCancel);
        cancelButton.setOnClickListener(this);
        TimePicker tp = rootView.findViewById(R.id.timePickerDialog);
        tp.setIs24HourView(is24HourView);
        // The hour and the minute fall back on their own. For example, setTime(9, -1, false) sets
        // the picker to hour 9 and records the current minute from Calendar.
        if (selectedHour != -1)
            tp.setCurrentHour(selectedHour);
        else
            selectedHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (selectedMinute != -1)
            tp.setCurrentMinute(selectedMinute);
        else
            selectedMinute = Calendar.getInstance().get(Calendar.MINUTE);
        tp.setOnTimeChangedListener((view, hour, minute) -> onTimeChanged(view, hour, minute));
    }

    private void onTimeChanged(TimePicker view, int hour, int minute) {
        this.selectedHour = hour;
        this.selectedMinute = minute;
    }

    public void setTime(int hour, int minute, boolean is24HourView) {
        this.selectedHour = hour;
        this.selectedMinute = minute;
        this.is24HourView = is24HourView;
    }

    public void setListener(TimePickerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // OK reports the fields even if the picker was never moved, because initViews has already
        // filled them. Cancel closes the dialog without calling the listener.
        if (view.getId() == okButton.getId()) {
            if (listener != null) {
                listener.onTimeSet(selectedHour, selectedMinute);
            }
            this.dismiss();
        } else if (view.getId() == cancelButton.getId()) {
            this.dismiss();
        }
    }
}
