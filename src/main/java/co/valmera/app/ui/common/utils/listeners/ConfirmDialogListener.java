/*
 * In ContentFragment, the right option confirms a cancel and the left one only dismisses.
 */
package co.valmera.app.ui.common.utils.listeners;

/** Receives the two button clicks of MessageDialogFragment. */
public interface ConfirmDialogListener {
    void onLeftOptionClicked();

    void onRightOptionClicked();
}
