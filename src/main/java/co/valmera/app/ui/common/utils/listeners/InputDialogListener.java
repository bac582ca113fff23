/*
 * Both buttons pass the field's text, so either of them can act on it.
 */
package co.valmera.app.ui.common.utils.listeners;

/** Receives the two button clicks of InputDialogFragment with the text of its field. */
public interface InputDialogListener {
    void onLeftOptionClicked(String input);

    void onRightOptionClicked(String input);
}
