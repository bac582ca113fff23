/*
 * Holds the twenty views of a recommended course row as final fields and declares setCourse,
 * through which a subclass binds one Key to them. The base sets up nothing itself: it passes the
 * component, root and localFieldCount to PlainBindingBase and stores the views. Implementing
 * setCourse and filling the protected key are left to the subclass.
 */
package co.valmera.app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import co.valmera.app.data.model.bundlerecommendation.Key;

import com.github.siyamed.shapeimageview.RoundedImageView;

/**
 * Base of a bundle recommendation's course row (item_recommend_course): the course's picture,
 * title, description and label, its prices, its tag ribbon and its add/remove action, in the
 * order the Impl passes them. The row binds one course (setCourse).
 */
public abstract class CourseItemBindingBase extends PlainBindingBase {
    public final LinearLayout courseTitle;
    public final TextView descriptionText;
    public final ImageView ivLabelTriangle;
    public final RoundedImageView ivCourse;
    public final ImageView ivAction;
    public final ImageView ivTriangle;
    public final LinearLayout llEmblem;
    public final LinearLayout llTag;
    public final LinearLayout llSubheading;
    public final LinearLayout llTitle;
    public final LinearLayout priceLayout;
    public final LinearLayout rlAddition;
    public final RelativeLayout rvMain;
    public final TextView tvAction;
    public final TextView tvLabel;
    public final TextView tvTag;
    public final TextView tvDiscount;
    public final TextView tvFinalPrice;
    public final TextView tvPrice;
    public final TextView titleText;

    /**
     * The base never writes this field, so it is null until a subclass stores a course. setCourse
     * also accepts null, so any code that reads it must allow for a null value.
     */
    protected Key key;

    public abstract void setCourse(@Nullable Key course);

    /**
     * Arguments arrive in the order of the fields above. Runs of the same type, such as the six
     * LinearLayouts from llEmblem to rlAddition and the seven TextViews from tvAction to
     * titleText, let a misplaced argument compile and bind the wrong view. Any change to the row
     * must keep this list and the subclass's call in step.
     */
    protected CourseItemBindingBase(Object bindingComponent, View root, int localFieldCount,
            LinearLayout courseTitle, TextView descriptionText, ImageView ivLabelTriangle,
            RoundedImageView ivCourse, ImageView ivAction, ImageView ivTriangle, LinearLayout llEmblem,
            LinearLayout llTag, LinearLayout llSubheading, LinearLayout llTitle, LinearLayout priceLayout,
            LinearLayout rlAddition, RelativeLayout rvMain, TextView tvAction, TextView tvLabel,
            TextView tvTag, TextView tvDiscount, TextView tvFinalPrice, TextView tvPrice, TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.courseTitle = courseTitle;
        this.descriptionText = descriptionText;
        this.ivLabelTriangle = ivLabelTriangle;
        this.ivCourse = ivCourse;
        this.ivAction = ivAction;
        this.ivTriangle = ivTriangle;
        this.llEmblem = llEmblem;
        this.llTag = llTag;
        this.llSubheading = llSubheading;
        this.llTitle = llTitle;
        this.priceLayout = priceLayout;
        this.rlAddition = rlAddition;
        this.rvMain = rvMain;
        this.tvAction = tvAction;
        this.tvLabel = tvLabel;
        this.tvTag = tvTag;
        this.tvDiscount = tvDiscount;
        this.tvFinalPrice = tvFinalPrice;
        this.tvPrice = tvPrice;
        this.titleText = titleText;
    }
}
