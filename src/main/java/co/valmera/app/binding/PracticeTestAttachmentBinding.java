/*
 * Binds the layout of one practice-test attachment row to typed view fields. inflate builds the
 * tree from R.layout.item_practice_test_attachment, adds it to the parent by hand when asked, and
 * hands the root to bind. bind looks up six required children in a fixed order and builds the
 * binding only when all are found. Otherwise it throws a NullPointerException that names the
 * missing view's resource.
 */
package co.valmera.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import co.davos.app.R;

public final class PracticeTestAttachmentBinding {
  @NonNull
  public final CardView attachmentCard;

  @NonNull
  public final LinearLayout attachmentLayout;

  @NonNull
  public final ImageView attachmentTypeIcon;

  @NonNull
  public final TextView attachmentNameText;

  @NonNull
  public final ImageView removeAttachmentIcon;

  @NonNull
  public final View viewSeparator;

  private final LinearLayout rootLayout;

  /**
   * The two ImageView parameters sit next to each other, so swapping them in bind would compile
   * yet put the type icon and the remove icon in each other's fields.
   */
  private PracticeTestAttachmentBinding(@NonNull LinearLayout rootView,
      @NonNull CardView attachmentCard, @NonNull LinearLayout attachmentLayout,
      @NonNull ImageView attachmentTypeIcon, @NonNull ImageView removeAttachmentIcon,
      @NonNull TextView attachmentNameText, @NonNull View viewSeparator) {
    this.rootLayout = rootView;
    this.attachmentCard = attachmentCard;
    this.attachmentLayout = attachmentLayout;
    this.attachmentTypeIcon = attachmentTypeIcon;
    this.removeAttachmentIcon = removeAttachmentIcon;
    this.attachmentNameText = attachmentNameText;
    this.viewSeparator = viewSeparator;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static PracticeTestAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the parent's layout params while leaving attachment
    // to the check below; a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.item_practice_test_attachment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PracticeTestAttachmentBinding bind(@NonNull View rootView) {
    // When a view is missing, id still holds the id that was looked up last.
    int id;
    // The first missing view in lookup order is the one reported; with attachmentLayout and
    // viewSeparator both absent, the message names attachmentLayout.
    missingId: {
      id = R.id.attachmentCard;
      CardView attachmentCard = rootView.findViewById(id);
      if (attachmentCard == null) {
        break missingId;
      }

      id = R.id.attachmentLayout;
      LinearLayout attachmentLayout = rootView.findViewById(id);
      if (attachmentLayout == null) {
        break missingId;
      }

      id = R.id.iv_attachment_type;
      ImageView attachmentTypeIcon = rootView.findViewById(id);
      if (attachmentTypeIcon == null) {
        break missingId;
      }

      id = R.id.iv_remove_attachment;
      ImageView removeAttachmentIcon = rootView.findViewById(id);
      if (removeAttachmentIcon == null) {
        break missingId;
      }

      id = R.id.tv_attachment_name;
      TextView attachmentNameText = rootView.findViewById(id);
      if (attachmentNameText == null) {
        break missingId;
      }

      id = R.id.viewSeparator;
      // Fetched as a plain View, so any view class is accepted for the separator.
      View viewSeparator = rootView.findViewById(id);
      if (viewSeparator == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new PracticeTestAttachmentBinding((LinearLayout) rootView, attachmentCard,
          attachmentLayout, attachmentTypeIcon, removeAttachmentIcon, attachmentNameText,
          viewSeparator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
