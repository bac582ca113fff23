/*
 * Gives typed access to a help-videos layout whose LinearLayout root holds a card and a text view.
 * Only bind is offered, so the caller supplies an already inflated view. bind checks both children
 * and throws NullPointerException naming the first one not found.
 */
package co.valmera.app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import co.davos.app.R;

public final class HelpVideosBinding {

    private final LinearLayout mRootView;

    public final CardView cvHelpVideosParent;

    public final TextView tvHelpText;

    private HelpVideosBinding(LinearLayout rootView,
        CardView cvHelpVideosParent, TextView tvHelpText) {
        this.mRootView = rootView;
        this.cvHelpVideosParent = cvHelpVideosParent;
        this.tvHelpText = tvHelpText;
    }

    public LinearLayout getRoot() {
        return mRootView;
    }

    public static HelpVideosBinding bind(View rootView) {
        int id;
        missingId: {
            // id is updated before each lookup, so the exception after the block reports the view
            // that was not found.
            id = R.id.cv_help_videos_parent;
            CardView cvHelpVideosParent = (CardView) rootView.findViewById(R.id.cv_help_videos_parent);
            if (cvHelpVideosParent == null) {
                break missingId;
            }

            id = R.id.tv_help_text;
            TextView tvHelpText = (TextView) rootView.findViewById(R.id.tv_help_text);
            if (tvHelpText == null) {
                break missingId;
            }

            // The root cast fails with ClassCastException if the layout's outer element is not a
            // LinearLayout.
            return new HelpVideosBinding((LinearLayout) rootView, cvHelpVideosParent, tvHelpText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
