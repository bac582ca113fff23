/*
 * Binds a scrollable layout that has a main content card, three template sections and three
 * call-to-action buttons, and hands 52 typed child views to the base class. mapBindings fills a
 * 53-slot array from the id table, and the constructor casts each slot to the type the base
 * expects. The root ScrollView sits in slot 0. No view depends on bound data, so a binding pass
 * only clears the dirty flags.
 */
package co.valmera.app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.databinding.ViewDataBinding;

import co.davos.app.R;

public class TemplatesBinding extends TemplateBindingBase  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots run from 1 to 52 with no gaps, in layout order: the close button and content card,
        // three template sections with their images, titles, logo and subtitle texts, then the
        // title, description and buttons.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.closeButton, 1);
        sViewsWithIds.put(R.id.cvContent, 2);
        sViewsWithIds.put(R.id.ivMainContentImage, 3);
        sViewsWithIds.put(R.id.clTemplateType1, 4);
        sViewsWithIds.put(R.id.bgImage, 5);
        sViewsWithIds.put(R.id.frontImage, 6);
        sViewsWithIds.put(R.id.tvTitle1, 7);
        sViewsWithIds.put(R.id.tvTitle2, 8);
        sViewsWithIds.put(R.id.ivPhone, 9);
        sViewsWithIds.put(R.id.ivLogo, 10);
        sViewsWithIds.put(R.id.tvOrgName, 11);
        sViewsWithIds.put(R.id.tvAppNameSubtitle, 12);
        sViewsWithIds.put(R.id.blankView2, 13);
        sViewsWithIds.put(R.id.clTemplateType2, 14);
        sViewsWithIds.put(R.id.bgImageType2, 15);
        sViewsWithIds.put(R.id.frontImageType2, 16);
        sViewsWithIds.put(R.id.tvTitle1Type2, 17);
        sViewsWithIds.put(R.id.tvTitle2Type2, 18);
        sViewsWithIds.put(R.id.ivPhoneType2, 19);
        sViewsWithIds.put(R.id.ivLogoType2, 20);
        sViewsWithIds.put(R.id.tvOrgNameType2, 21);
        sViewsWithIds.put(R.id.tvAppNameSubtitleType2, 22);
        sViewsWithIds.put(R.id.blankView2Type2, 23);
        // The third section differs from the first two: it has no front image and instead carries
        // six titles plus the max-marks text in slot 30.
        sViewsWithIds.put(R.id.clTemplateType3, 24);
        sViewsWithIds.put(R.id.bgImageType3, 25);
        sViewsWithIds.put(R.id.tvTitle1Type3, 26);
        sViewsWithIds.put(R.id.tvTitle2Type3, 27);
        sViewsWithIds.put(R.id.tvTitle3Type3, 28);
        sViewsWithIds.put(R.id.tvTitle4Type3, 29);
        sViewsWithIds.put(R.id.tvMaxMarks, 30);
        sViewsWithIds.put(R.id.tvTitle5Type3, 31);
        sViewsWithIds.put(R.id.tvTitle6Type3, 32);
        sViewsWithIds.put(R.id.ivPhoneType3, 33);
        sViewsWithIds.put(R.id.ivLogoType3, 34);
        sViewsWithIds.put(R.id.tvOrgNameType3, 35);
        sViewsWithIds.put(R.id.tvAppNameSubtitleType3, 36);
        sViewsWithIds.put(R.id.blankView2Type3, 37);
        sViewsWithIds.put(R.id.tvTitle, 38);
        sViewsWithIds.put(R.id.tvDescription, 39);
        sViewsWithIds.put(R.id.blankView, 40);
        // Each call-to-action uses four consecutive slots, for a container, a row layout, an icon
        // and a label: 41 to 44, 45 to 48 and 49 to 52.
        sViewsWithIds.put(R.id.cta1, 41);
        sViewsWithIds.put(R.id.llWhatsAppButton, 42);
        sViewsWithIds.put(R.id.ivWhatsAppIcon, 43);
        sViewsWithIds.put(R.id.tvWhatsAppShare, 44);
        sViewsWithIds.put(R.id.cta2, 45);
        sViewsWithIds.put(R.id.llDownloadButton, 46);
        sViewsWithIds.put(R.id.ivDownloadIcon, 47);
        sViewsWithIds.put(R.id.tvDownload, 48);
        sViewsWithIds.put(R.id.cta3, 49);
        sViewsWithIds.put(R.id.llShareButton, 50);
        sViewsWithIds.put(R.id.ivShare, 51);
        sViewsWithIds.put(R.id.tvShare, 52);
    }
    
    // views
    private final ScrollView mScrollView;
    /**
     * Starts with all bits set and is replaced by invalidateAll in the constructor; it is accessed
     * only under this object's lock.
     */
    private long mDirtyFlags = -1L;

    public TemplatesBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // 53 is the highest slot, 52, plus one; a smaller size would leave the upper slots out of
        // the array.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 53, sIncludes, sViewsWithIds));
    }
    private TemplatesBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The base receives views in its own parameter order, grouped by type rather than by slot,
        // so bindings[5] comes first and bindings[44] last. Renumbering the table without updating
        // these indices would pass the wrong view or fail a cast.
        super(bindingComponent, view, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[25]
            , (android.view.View) bindings[40]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[23]
            , (android.view.View) bindings[37]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[24]
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[41]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[45]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[49]
            , (androidx.cardview.widget.CardView) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[47]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.ImageView) bindings[51]
            , (android.widget.ImageView) bindings[43]
            , (android.widget.LinearLayout) bindings[46]
            , (android.widget.LinearLayout) bindings[50]
            , (android.widget.LinearLayout) bindings[42]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[52]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[44]
            );
        // Slot 0 is the root, and its tag is cleared after mapping, as the other views held by the
        // binding are.
        this.mScrollView = (android.widget.ScrollView) bindings[0];
        this.mScrollView.setTag(null);

        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A nonzero value counts as pending work until executeBindings resets it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        // Only clears the flags: no expressions update any view, so rebinding this layout changes
        // nothing on screen.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }


}
