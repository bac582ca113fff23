/*
 * Holds the upload chooser's nine views as final fields. The base binds nothing; it only passes
 * the component, root and localFieldCount up to PlainBindingBase.
 */
package co.valmera.app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of the upload-paper chooser's binding (layout_bottomsheet_upload_que_paper): its views,
 * in the order the layout's ids sort (add_images, close_button, info_layout, shareText,
 * take_pictures, upload_pdfs, the three dividers). The layout binds no variables.
 */
public abstract class PdfUploadBindingBase extends PlainBindingBase {
    public final TextView galleryOption;
    public final ImageView closeButton;
    public final LinearLayout infoLayout;
    public final TextView shareText;
    public final TextView cameraOption;
    public final TextView filesOption;
    public final View viewDivider;
    public final View viewDivider1;
    public final View viewDivider2;

    /**
     * Each parameter position receives the view whose id has the same place in the sorted order.
     * So galleryOption is add_images, cameraOption is take_pictures and filesOption is
     * upload_pdfs. cameraOption and filesOption are adjacent TextViews, and the three dividers are
     * all Views, so a swap in either run compiles and binds the wrong view.
     */
    protected PdfUploadBindingBase(Object bindingComponent, View root, int localFieldCount,
            TextView galleryOption, ImageView closeButton, LinearLayout infoLayout, TextView shareText,
            TextView cameraOption, TextView filesOption, View viewDivider, View viewDivider1, View viewDivider2) {
        super(bindingComponent, root, localFieldCount);
        this.galleryOption = galleryOption;
        this.closeButton = closeButton;
        this.infoLayout = infoLayout;
        this.shareText = shareText;
        this.cameraOption = cameraOption;
        this.filesOption = filesOption;
        this.viewDivider = viewDivider;
        this.viewDivider1 = viewDivider1;
        this.viewDivider2 = viewDivider2;
    }
}
