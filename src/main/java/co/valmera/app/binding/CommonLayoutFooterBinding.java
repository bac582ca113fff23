/*
 * Wraps the footer layout's root so callers can get it back typed as a LinearLayout.
 */
package co.valmera.app.binding;

import android.view.View;
import android.widget.LinearLayout;

/** View binding for layout_common_footer: the space below the last card of a list. */
public final class CommonLayoutFooterBinding {
    private final LinearLayout rootView;

    private CommonLayoutFooterBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Looks up no child views. A root that is not a LinearLayout fails the cast with
     * ClassCastException.
     */
    public static CommonLayoutFooterBinding bind(View rootView) {
        return new CommonLayoutFooterBinding((LinearLayout) rootView);
    }
}
