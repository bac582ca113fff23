/*
 * Shows a dialog with no title bar that holds a heading, a text field and two labelled buttons,
 * and hands the field's text to a listener for whichever button is pressed. newInstance packs the
 * texts and the multiline flag into the fragment arguments under fixed keys. initViews reads them
 * back when the view is built and finds the views, and updateViews then applies the values. The
 * fragment framework keeps arguments when it recreates a fragment, so the texts survive that, but
 * the listener is only a field and does not. onResume stretches the window to full width each time
 * the dialog comes to the front.
 */
package co.valmera.app.ui.common.utils.dialogs;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;

import co.valmera.app.ui.common.utils.listeners.InputDialogListener;
import co.davos.yqrfk.R;

public class InputDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "a";

    private String heading, leftOption, rightOption, inputHint, preFillMessage;
    private TextView leftOptionView, rightOptionView, tv_heading;
    private EditText inputField;
    private boolean acceptMultiline;

    private View rootView;
    private InputDialogListener listener;

    /**
     * Any of the strings may be null. A null hint or pre-fill keeps the layout's own value, while
     * a null label or heading shows empty text.
     */
    public static InputDialogFragment newInstance(String heading, String leftOption, String rightOption, String inputHint, boolean acceptMultiline, String preFillMessage) {
        Bundle args = new Bundle();
        args.putString("DIALOG_HEADING", heading);
        args.putString("LEFT_OPTION", leftOption);
        args.putString("RIGHT_OPTION", rightOption);
        args.putString("INPUT_HINT", inputHint);
        args.putBoolean("ACCEPT_MULTILINE", acceptMultiline);
        args.putString("PRE_FILL_MESSAGE", preFillMessage);
        InputDialogFragment fragment = new InputDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_fragment_input, container);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        // The width and height are set before super.onResume, so the dialog fills the screen width
        // and grows only as tall as its content.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    private void initViews() {
        // These keys must match the ones written in newInstance, or the values come back null.
        heading = getArguments().getString("DIALOG_HEADING");
        leftOption = getArguments().getString("LEFT_OPTION");
        rightOption = getArguments().getString("RIGHT_OPTION");
        inputHint = getArguments().getString("INPUT_HINT");
        acceptMultiline = getArguments().getBoolean("ACCEPT_MULTILINE");
        preFillMessage = getArguments().getString("PRE_FILL_MESSAGE");
        inputField = rootView.findViewById(R.id.et_input);
        ViewCompat.setNestedScrollingEnabled(inputField, false);
        tv_heading = rootView.findViewById(R.id.tv_heading);
        leftOptionView = rootView.findViewById(R.id.b_option_left);
        leftOptionView.setOnClickListener(this);
        rightOptionView = rootView.findViewById(R.id.b_option_right);
        rightOptionView.setOnClickListener(this);
        updateViews();
    }

    private void updateViews() {
        // TextUtils.isEmpty is true for both null and "", so in either case the hint from the
        // layout stays.
        if (!TextUtils.isEmpty(inputHint)) {
            inputField.setHint(inputHint);
        }
        leftOptionView.setText(leftOption);
        rightOptionView.setText(rightOption);
        tv_heading.setText(heading);
        // Without multiline, the field is limited to one line and gets a plain text input type
        // that capitalises the start of each sentence. With multiline, the layout's input settings
        // are left unchanged.
        if (!acceptMultiline) {
            inputField.setMaxLines(1);
            inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        }
        if (preFillMessage != null)
            inputField.setText(preFillMessage);
    }

    /**
     * Stores the text and then reapplies every view value, so it relies on initViews having
     * already found the views.
     */
    public void setPreFillMessage(String preFillMessage) {
        this.preFillMessage = preFillMessage;
        updateViews();
    }

    public void setListener(InputDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Both buttons pass the current text, which is an empty string if nothing was typed.
        // Neither branch closes the dialog, and with no listener a click does nothing.
        if (view.getId() == leftOptionView.getId()) {
            if (listener != null) {
                listener.onLeftOptionClicked(String.valueOf(inputField.getText()));
            }
        } else if (view.getId() == rightOptionView.getId()) {
            if (listener != null) {
                listener.onRightOptionClicked(String.valueOf(inputField.getText()));
            }
        }
    }
}
