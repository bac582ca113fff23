/*
 * Wraps the batch-list layout and exposes its views as final fields. inflate always inflates
 * detached, adds the root to parent itself only when asked, and then hands the root to bind. bind
 * looks up the one required child by id and passes it to AllBatchesContentBinding.bind. If the
 * child is missing, bind throws a NullPointerException that names the missing id. The root view is
 * used both as rootView and as swipeBatchList.
 */
package co.valmera.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import co.davos.app.R;

/**
 * Instances come only from bind, so every field refers to a view that was found in the tree.
 */
public final class BatchListBinding {
    @NonNull
    private final SwipeRefreshLayout rootView;

    @NonNull
    public final AllBatchesContentBinding layoutBatch;

    @NonNull
    public final SwipeRefreshLayout swipeBatchList;

    private BatchListBinding(@NonNull SwipeRefreshLayout rootView,
                             @NonNull AllBatchesContentBinding layoutBatch,
                             @NonNull SwipeRefreshLayout swipeBatchList) {
        this.rootView = rootView;
        this.layoutBatch = layoutBatch;
        this.swipeBatchList = swipeBatchList;
    }

    @NonNull
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BatchListBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false lets parent supply layout params without attaching
        // the view. With attachToParent true, parent must be non-null, because the next lines call
        // parent.addView on it.
        View root = inflater.inflate(R.layout.fragment_batch_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BatchListBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // Each failed lookup breaks out with id still holding that view's id. Success returns from
        // inside the block, so the code after the block runs only on failure.
        missingId: {
            id = R.id.layout_batch;
            View layoutBatch = rootView.findViewById(id);
            if (layoutBatch == null) {
                break missingId;
            }
            // The nested binding runs its own bind on the found child, so a view missing inside
            // the included content throws from there instead.
            AllBatchesContentBinding binding_layoutBatch = AllBatchesContentBinding.bind(layoutBatch);

            // This is the root itself and not a looked-up child. A root of any other class throws
            // ClassCastException here.
            SwipeRefreshLayout swipeBatchList = (SwipeRefreshLayout) rootView;

            return new BatchListBinding((SwipeRefreshLayout) rootView, binding_layoutBatch,
                    swipeBatchList);
        }
        // getResourceName turns the numeric id into its resource name, so the message names the
        // view, for example the layout_batch entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
