/*
 * Binds the batches screen layout to typed view fields. inflate builds the tree from
 * R.layout.activity_all_batches and passes its root to bind. bind looks up the nested batch
 * content and the toolbar, wraps the content in its own binding, and keeps the root, which is
 * itself the pull-to-refresh container. A required view that cannot be found ends binding with a
 * NullPointerException naming that view's resource.
 */
package co.valmera.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import co.davos.app.R;

public final class ActivityAllBatchesBinding {
  public final AllBatchesContentBinding batchesContent;

  /**
   * Holds the same object as rootView, since bind casts the root for both fields.
   */
  public final SwipeRefreshLayout swipeRefresh;

  public final Toolbar toolbar;

  private final SwipeRefreshLayout rootView;

  private ActivityAllBatchesBinding(SwipeRefreshLayout rootView,
      AllBatchesContentBinding batchesContent, SwipeRefreshLayout swipeRefresh, Toolbar toolbar) {
    this.rootView = rootView;
    this.batchesContent = batchesContent;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
  }

  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  public static ActivityAllBatchesBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityAllBatchesBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed so layout params can be resolved against it, while attaching is done by
    // hand below; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_all_batches, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityAllBatchesBinding bind(View rootView) {
    // When a view is missing, id still holds the id that was looked up last.
    int id;
    missingId: {
      id = R.id.layout_batch;
      View layoutBatch = rootView.findViewById(id);
      if (layoutBatch == null) {
        break missingId;
      }
      AllBatchesContentBinding batchesContent = AllBatchesContentBinding.bind(layoutBatch);

      // The root must itself be a SwipeRefreshLayout, or this cast throws ClassCastException.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.toolbar_all_batches;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityAllBatchesBinding((SwipeRefreshLayout) rootView, batchesContent,
          swipeRefresh, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
