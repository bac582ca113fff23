/*
 * Gathers the share-card sheet's fifty-two views into public final fields, set once by the
 * constructor, so callers fill and wire them without lookups by id. Many come in sets that share a
 * stem and differ only by a Type2 or Type3 suffix, such as ivLogo, ivLogoType2 and ivLogoType3,
 * and every such set keeps one view class. The class adds no behaviour; variable binding and field
 * observation are refused by PlainBindingBase.
 */
package co.valmera.app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Base of the share-card sheet's binding (layout_bottomsheet_app_sharability): its views, in the
 * order the layout's ids sort. The layout binds no variables.
 */
public abstract class TemplateBindingBase extends PlainBindingBase {
    /**
     * bgImage and frontImage both have Type2 forms, but only bgImage has a Type3 one, so code that
     * walks every suffix finds no frontImageType3 to reach.
     */
    public final ImageView bgImage;
    public final ImageView bgImageType2;
    public final ImageView bgImageType3;
    /**
     * These are plain View fields, not a subclass, so only View methods such as visibility and
     * layout params apply to them without a cast.
     */
    public final View blankView;
    public final View blankView2;
    public final View blankView2Type2;
    public final View blankView2Type3;
    /**
     * Three ConstraintLayout containers told apart only by the suffixes 1 to 3; nothing in this
     * class shows or hides them, so which one is visible is left to the caller.
     */
    public final ConstraintLayout clTemplateType1;
    public final ConstraintLayout clTemplateType2;
    public final ConstraintLayout clTemplateType3;
    public final ImageView closeButton;
    /**
     * cta1 to cta3 are ConstraintLayout as well, the same class as clTemplateType1 to 3, so the
     * compiler cannot tell these six apart in the constructor.
     */
    public final ConstraintLayout cta1;
    public final ConstraintLayout cta2;
    public final ConstraintLayout cta3;
    public final CardView cvContent;
    public final ImageView frontImage;
    public final ImageView frontImageType2;
    public final ImageView ivDownloadIcon;
    public final ImageView ivLogo;
    public final ImageView ivLogoType2;
    public final ImageView ivLogoType3;
    public final ImageView ivMainContentImage;
    public final ImageView ivPhone;
    public final ImageView ivPhoneType2;
    public final ImageView ivPhoneType3;
    public final ImageView ivShare;
    public final ImageView ivWhatsAppIcon;
    /**
     * Each LinearLayout shares a word with an icon and a text field: llDownloadButton with
     * ivDownloadIcon and tvDownload, llShareButton with ivShare and tvShare, llWhatsAppButton with
     * ivWhatsAppIcon and tvWhatsAppShare.
     */
    public final LinearLayout llDownloadButton;
    public final LinearLayout llShareButton;
    public final LinearLayout llWhatsAppButton;
    public final TextView tvAppNameSubtitle;
    public final TextView tvAppNameSubtitleType2;
    public final TextView tvAppNameSubtitleType3;
    public final TextView tvDescription;
    public final TextView tvDownload;
    public final TextView tvMaxMarks;
    public final TextView tvOrgName;
    public final TextView tvOrgNameType2;
    public final TextView tvOrgNameType3;
    public final TextView tvShare;
    public final TextView tvTitle;
    /**
     * The title fields are uneven: tvTitle1 and tvTitle2 have Type2 and Type3 forms, tvTitle3Type3
     * to tvTitle6Type3 exist only with the Type3 suffix, and tvTitle stands alone.
     */
    public final TextView tvTitle1;
    public final TextView tvTitle1Type2;
    public final TextView tvTitle1Type3;
    public final TextView tvTitle2;
    public final TextView tvTitle2Type2;
    public final TextView tvTitle2Type3;
    public final TextView tvTitle3Type3;
    public final TextView tvTitle4Type3;
    public final TextView tvTitle5Type3;
    public final TextView tvTitle6Type3;
    public final TextView tvWhatsAppShare;

    /**
     * All fifty-two views are matched by position. The last twenty-two are TextView in an unbroken
     * run from tvAppNameSubtitle to tvWhatsAppShare, so moving one argument within that run
     * compiles and silently crosses two fields. The assignments below go by name, so only the
     * caller's argument order matters.
     */
    protected TemplateBindingBase(Object bindingComponent, View root, int localFieldCount,
            ImageView bgImage, ImageView bgImageType2, ImageView bgImageType3, View blankView,
            View blankView2, View blankView2Type2, View blankView2Type3, ConstraintLayout clTemplateType1,
            ConstraintLayout clTemplateType2, ConstraintLayout clTemplateType3, ImageView closeButton,
            ConstraintLayout cta1, ConstraintLayout cta2, ConstraintLayout cta3, CardView cvContent,
            ImageView frontImage, ImageView frontImageType2, ImageView ivDownloadIcon, ImageView ivLogo,
            ImageView ivLogoType2, ImageView ivLogoType3, ImageView ivMainContentImage, ImageView ivPhone,
            ImageView ivPhoneType2, ImageView ivPhoneType3, ImageView ivShare, ImageView ivWhatsAppIcon,
            LinearLayout llDownloadButton, LinearLayout llShareButton, LinearLayout llWhatsAppButton,
            TextView tvAppNameSubtitle, TextView tvAppNameSubtitleType2, TextView tvAppNameSubtitleType3,
            TextView tvDescription, TextView tvDownload, TextView tvMaxMarks, TextView tvOrgName,
            TextView tvOrgNameType2, TextView tvOrgNameType3, TextView tvShare, TextView tvTitle,
            TextView tvTitle1, TextView tvTitle1Type2, TextView tvTitle1Type3, TextView tvTitle2,
            TextView tvTitle2Type2, TextView tvTitle2Type3, TextView tvTitle3Type3, TextView tvTitle4Type3,
            TextView tvTitle5Type3, TextView tvTitle6Type3, TextView tvWhatsAppShare) {
        // super comes first, as Java requires; each final field is then assigned exactly once.
        super(bindingComponent, root, localFieldCount);
        this.bgImage = bgImage;
        this.bgImageType2 = bgImageType2;
        this.bgImageType3 = bgImageType3;
        this.blankView = blankView;
        this.blankView2 = blankView2;
        this.blankView2Type2 = blankView2Type2;
        this.blankView2Type3 = blankView2Type3;
        this.clTemplateType1 = clTemplateType1;
        this.clTemplateType2 = clTemplateType2;
        this.clTemplateType3 = clTemplateType3;
        this.closeButton = closeButton;
        this.cta1 = cta1;
        this.cta2 = cta2;
        this.cta3 = cta3;
        this.cvContent = cvContent;
        this.frontImage = frontImage;
        this.frontImageType2 = frontImageType2;
        this.ivDownloadIcon = ivDownloadIcon;
        this.ivLogo = ivLogo;
        this.ivLogoType2 = ivLogoType2;
        this.ivLogoType3 = ivLogoType3;
        this.ivMainContentImage = ivMainContentImage;
        this.ivPhone = ivPhone;
        this.ivPhoneType2 = ivPhoneType2;
        this.ivPhoneType3 = ivPhoneType3;
        this.ivShare = ivShare;
        this.ivWhatsAppIcon = ivWhatsAppIcon;
        this.llDownloadButton = llDownloadButton;
        this.llShareButton = llShareButton;
        this.llWhatsAppButton = llWhatsAppButton;
        this.tvAppNameSubtitle = tvAppNameSubtitle;
        this.tvAppNameSubtitleType2 = tvAppNameSubtitleType2;
        this.tvAppNameSubtitleType3 = tvAppNameSubtitleType3;
        this.tvDescription = tvDescription;
        this.tvDownload = tvDownload;
        this.tvMaxMarks = tvMaxMarks;
        this.tvOrgName = tvOrgName;
        this.tvOrgNameType2 = tvOrgNameType2;
        this.tvOrgNameType3 = tvOrgNameType3;
        this.tvShare = tvShare;
        this.tvTitle = tvTitle;
        this.tvTitle1 = tvTitle1;
        this.tvTitle1Type2 = tvTitle1Type2;
        this.tvTitle1Type3 = tvTitle1Type3;
        this.tvTitle2 = tvTitle2;
        this.tvTitle2Type2 = tvTitle2Type2;
        this.tvTitle2Type3 = tvTitle2Type3;
        this.tvTitle3Type3 = tvTitle3Type3;
        this.tvTitle4Type3 = tvTitle4Type3;
        this.tvTitle5Type3 = tvTitle5Type3;
        this.tvTitle6Type3 = tvTitle6Type3;
        this.tvWhatsAppShare = tvWhatsAppShare;
    }
}
