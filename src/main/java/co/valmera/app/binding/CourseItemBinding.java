/*
 * Fills a course card from one Key object through the data binding scheme. setCourse stores the
 * key, sets bit 0x4 in mDirtyFlags and requests a rebind. executeBindings takes and clears the
 * flags under the lock. When that bit or the full-rebind bit 0x8 is set, it reads the name, course
 * description and label text from the key and writes them to three text views. The other seventeen
 * views are only located and handed to the superclass, with nothing bound to them here.
 */
package co.valmera.app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import co.valmera.app.data.model.bundlerecommendation.Key;
import co.valmera.app.data.model.bundlerecommendation.Label;
import co.davos.app.R;

import com.github.siyamed.shapeimageview.RoundedImageView;

public class CourseItemBinding extends CourseItemBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 4 to 20 are filled by id lookup; slots 1 to 3 are the tagged text views that
        // receive values, and slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rv_main, 4);
        sViewsWithIds.put(R.id.img_Thumbnail, 5);
        sViewsWithIds.put(R.id.ll_title, 6);
        sViewsWithIds.put(R.id.course_title, 7);
        sViewsWithIds.put(R.id.ll_subheading, 8);
        sViewsWithIds.put(R.id.img_subheading_icon, 9);
        sViewsWithIds.put(R.id.ll_emblem, 10);
        sViewsWithIds.put(R.id.price_layout, 11);
        sViewsWithIds.put(R.id.tv_price_text, 12);
        sViewsWithIds.put(R.id.tv_striked_price_text, 13);
        sViewsWithIds.put(R.id.tv_off_percent_text, 14);
        sViewsWithIds.put(R.id.rl_Addition, 15);
        sViewsWithIds.put(R.id.iv_course_cart_status, 16);
        sViewsWithIds.put(R.id.tv_course_cart_status, 17);
        sViewsWithIds.put(R.id.ll_left_label, 18);
        sViewsWithIds.put(R.id.tv_left_label, 19);
        sViewsWithIds.put(R.id.iv_left_label_triangle, 20);
    }
    // views
    @SuppressWarnings("unused")
    @NonNull
    private final RelativeLayout rootLayout;

    private long mDirtyFlags = -1L;

    public CourseItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 21 slots cover indices 0 through 20 used below; adding a view to the map means
        // raising this count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private CourseItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Arguments are positional and many LinearLayout and TextView casts share a type, so a
        // misordered slot index compiles but hands the superclass the wrong view.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[7]
                , (TextView) bindings[1]
                , (ImageView) bindings[9]
                , (RoundedImageView) bindings[5]
                , (ImageView) bindings[16]
                , (ImageView) bindings[20]
                , (LinearLayout) bindings[10]
                , (LinearLayout) bindings[18]
                , (LinearLayout) bindings[8]
                , (LinearLayout) bindings[6]
                , (LinearLayout) bindings[11]
                , (LinearLayout) bindings[15]
                , (RelativeLayout) bindings[4]
                , (TextView) bindings[17]
                , (TextView) bindings[3]
                , (TextView) bindings[19]
                , (TextView) bindings[14]
                , (TextView) bindings[12]
                , (TextView) bindings[13]
                , (TextView) bindings[2]
                );
        this.titleText.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvLabel.setTag(null);
        this.descriptionText.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-rebind bit, so the 0xc mask in executeBindings matches and
                // the constructor's first pass writes all three text views.
                mDirtyFlags = 0x8L;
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
    public void setCourse(@Nullable Key Key) {
        this.key = Key;
        synchronized(this) {
            // Bit 0x4 belongs to the course key.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
            long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Key key = this.key;
        java.lang.String keyName = null;
        java.lang.String labelText = null;
        java.lang.String keyDescription = null;
        Label label = null;
        java.lang.String labelText1 = null;
        java.lang.String keyDescription1 = null;

        // 0xc is the course bit 0x4 plus the full-rebind bit 0x8; any other bit on its own leaves
        // the views untouched.
        if ((dirtyFlags & 0xcL) != 0) {

                // With a null key, label, name and description all stay null, and the views are
                // still written below.
                if (key != null) {
                    // read key.label
                    label = key.getLabel();
                    // read key.name
                    keyName = key.getName();
                    // read key.course_description
                    keyDescription = key.getCourseDescription();
                }


                // label is null both when the key is null and when the key has no label; labelText
                // then stays null and the label view gets null.
                if (label != null) {
                    // read key.label.text
                    labelText = label.getText();
                }


                // read String.valueOf(key.name)
                labelText1 = String.valueOf(keyName);
                // read String.valueOf(key.course_description)
                keyDescription1 = String.valueOf(keyDescription);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(this.titleText, labelText1);
            TextViewBindingAdapter.setText(this.tvLabel, labelText);
            TextViewBindingAdapter.setText(this.descriptionText, keyDescription1);
        }
    }
}
