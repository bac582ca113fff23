/*
 * One callback carries the whole picked date as three ints.
 */
package co.valmera.app.ui.common.utils.listeners;

/** Receives the date picked in DatePickerDialogFragment; month is zero-based. */
public interface DatePickerListener {
    void onDateSet(int year, int month, int day);
}
