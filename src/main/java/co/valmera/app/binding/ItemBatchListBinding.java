/*
 * Holds typed references to every view of the batch list item layout, including the footer wrapped
 * in its own binding. inflate builds the layout without attaching it, optionally adds it to the
 * parent, then hands the root to bind. bind looks up each required view by id in a fixed order,
 * and the first one not found ends the lookup with a NullPointerException, so a returned binding
 * always has every field set.
 */
package co.valmera.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.davos.yqrfk.R;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.card.MaterialCardView;

public final class ItemBatchListBinding {
  private final LinearLayout rootView;

  public final MaterialCardView cardView;

  public final CommonLayoutFooterBinding commonLayoutFooter;

  public final CircularImageView ivStudent1;

  public final CircularImageView ivStudent2;

  public final CircularImageView ivStudent3;

  public final TextView tvAddStudent;

  public final TextView tvArchiveStatus;

  public final TextView tvAskedToJoin;

  public final TextView tvBatchName;

  public final TextView tvLabel;

  public final TextView tvStudentsCount;

  /**
   * Private, so bind is the only way to get an instance and every view it receives has already
   * passed a null check.
   */
  private ItemBatchListBinding(LinearLayout rootView,
      MaterialCardView cardView, CommonLayoutFooterBinding commonLayoutFooter,
      CircularImageView ivStudent1, CircularImageView ivStudent2,
      CircularImageView ivStudent3, TextView tvAddStudent,
      TextView tvArchiveStatus, TextView tvAskedToJoin,
      TextView tvBatchName, TextView tvLabel, TextView tvStudentsCount) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.commonLayoutFooter = commonLayoutFooter;
    this.ivStudent1 = ivStudent1;
    this.ivStudent2 = ivStudent2;
    this.ivStudent3 = ivStudent3;
    this.tvAddStudent = tvAddStudent;
    this.tvArchiveStatus = tvArchiveStatus;
    this.tvAskedToJoin = tvAskedToJoin;
    this.tvBatchName = tvBatchName;
    this.tvLabel = tvLabel;
    this.tvStudentsCount = tvStudentsCount;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemBatchListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the new layout instead of the
    // parent, while parent still supplies layout params. If attachToParent is true, parent must
    // not be null, or addView throws.
    View root = inflater.inflate(R.layout.item_batch_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemBatchListBinding bind(View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each lookup sets id before searching, so breaking out of this block leaves id naming exactly
    // the view that was not found.
    missingId: {
      id = R.id.card_view;
      // findViewById is generic, so a view with this id but a different class fails with
      // ClassCastException here rather than reaching the null check.
      MaterialCardView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.common_layout_footer;
      View commonLayoutFooter = rootView.findViewById(id);
      if (commonLayoutFooter == null) {
        break missingId;
      }
      // The footer is exposed as a binding rather than a raw View, so its own views are reached
      // through commonLayoutFooter.
      CommonLayoutFooterBinding binding_commonLayoutFooter = CommonLayoutFooterBinding.bind(commonLayoutFooter);

      id = R.id.iv_student_1;
      CircularImageView ivStudent1 = rootView.findViewById(id);
      if (ivStudent1 == null) {
        break missingId;
      }

      id = R.id.iv_student_2;
      CircularImageView ivStudent2 = rootView.findViewById(id);
      if (ivStudent2 == null) {
        break missingId;
      }

      id = R.id.iv_student_3;
      CircularImageView ivStudent3 = rootView.findViewById(id);
      if (ivStudent3 == null) {
        break missingId;
      }

      id = R.id.tv_add_student;
      TextView tvAddStudent = rootView.findViewById(id);
      if (tvAddStudent == null) {
        break missingId;
      }

      id = R.id.tv_archive_status;
      TextView tvArchiveStatus = rootView.findViewById(id);
      if (tvArchiveStatus == null) {
        break missingId;
      }

      id = R.id.tv_asked_to_join;
      TextView tvAskedToJoin = rootView.findViewById(id);
      if (tvAskedToJoin == null) {
        break missingId;
      }

      id = R.id.tv_batch_name;
      TextView tvBatchName = rootView.findViewById(id);
      if (tvBatchName == null) {
        break missingId;
      }

      id = R.id.tv_label;
      TextView tvLabel = rootView.findViewById(id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tv_students_count;
      TextView tvStudentsCount = rootView.findViewById(id);
      if (tvStudentsCount == null) {
        break missingId;
      }

      // Casting the root assumes the layout's top-level view is a LinearLayout; bind on any other
      // root type throws ClassCastException.
      return new ItemBatchListBinding((LinearLayout) rootView, cardView, binding_commonLayoutFooter,
          ivStudent1, ivStudent2, ivStudent3, tvAddStudent, tvArchiveStatus, tvAskedToJoin,
          tvBatchName, tvLabel, tvStudentsCount);
    }
    // For example, if every view is found up to tv_label, id is R.id.tv_label and the message
    // carries its full resource name in package:id/tv_label form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
