/*
 * One callback carries the picked time as two ints, hour and minute.
 */
package co.valmera.app.ui.common.utils.listeners;

/** Receives the time picked in TimePickerDialogFragment; hour is 0 to 23. */
public interface TimePickerListener {
    void onTimeSet(int hour, int minute);
}
