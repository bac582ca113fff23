/*
 * Shows a message dialog with no title bar that holds a main text, an optional detail line and two
 * labelled buttons, and tells a listener which button was pressed. newInstance stores the texts in
 * the fragment arguments. initViews reads them back under the same keys when the view is built and
 * fills in the views, and onResume stretches the window to full width. The listener is held only
 * in a field, apart from the arguments, so a new instance needs its own setListener call.
 */
package co.valmera.app.ui.common.utils.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import co.valmera.app.ui.common.utils.listeners.ConfirmDialogListener;
import co.davos.yqrfk.R;

public class MessageDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "b";

    private Button leftButton;
    private Button rightButton;
    private TextView messageView;
    private TextView detailView;
    private String leftOption;
    private String rightOption;
    private String dialogMessage;
    private String detailMessage;
    private ConfirmDialogListener listener;
    private View rootView;

    public static MessageDialogFragment newInstance(String leftOption, String rightOption, String dialogMessage, String detailMessage) {
        Bundle args = new Bundle();
        args.putString("LEFT_OPTION", leftOption);
        args.putString("RIGHT_OPTION", rightOption);
        args.putString("DIALOG_MESSAGE", dialogMessage);
        args.putString("DETAIL_MESSAGE", detailMessage);
        MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_fragment_message, container);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        // The size is set before super.onResume, so the dialog fills the screen width and only
        // grows as tall as its content.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    private void initViews() {
        // These keys must match the ones used in newInstance, or the texts come back null.
        leftOption = getArguments().getString("LEFT_OPTION");
        rightOption = getArguments().getString("RIGHT_OPTION");
        dialogMessage = getArguments().getString("DIALOG_MESSAGE");
        detailMessage = getArguments().getString("DETAIL_MESSAGE");
        messageView = rootView.findViewById(R.id.tv_message);
        detailView = rootView.findViewById(R.id.tv_detail);
        leftButton = rootView.findViewById(R.id.b_option_left);
        leftButton.setOnClickListener(this);
        rightButton = rootView.findViewById(R.id.b_option_right);
        rightButton.setOnClickListener(this);
        messageView.setText(dialogMessage);
        // The detail line is hidden when its text is null or empty, so it takes no space.
        // Otherwise it is made visible, which also overrides any visibility set in the layout.
        if (TextUtils.isEmpty(detailMessage)) {
            detailView.setVisibility(View.GONE);
        } else {
            detailView.setVisibility(View.VISIBLE);
            detailView.setText(detailMessage);
        }
        leftButton.setText(leftOption);
        rightButton.setText(rightOption);
    }

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // A click only notifies the listener and the dialog stays open. With no listener, nothing
        // happens.
        if (view.getId() == leftButton.getId()) {
            if (listener != null) {
                listener.onLeftOptionClicked();
            }
        } else if (view.getId() == rightButton.getId()) {
            if (listener != null) {
                listener.onRightOptionClicked();
            }
        }
    }
}
