/*
 * Stand-in for DiscreteScrollView's InfiniteScrollAdapter (not served by the registry), with the
 * members the code calls: wrap(adapter) wraps an adapter, whose items it shows as they are, and
 * getRealCurrentPosition() is the wrapped adapter's position of the item at the centre of the view
 * it is shown in.
 */
package com.yarolegovich.discretescrollview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class InfiniteScrollAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    private final RecyclerView.Adapter<T> wrapped;
    private RecyclerView view;

    private InfiniteScrollAdapter(RecyclerView.Adapter<T> wrapped) {
        this.wrapped = wrapped;
    }

    public static <T extends RecyclerView.ViewHolder> InfiniteScrollAdapter<T> wrap(RecyclerView.Adapter<T> adapter) {
        return new InfiniteScrollAdapter<>(adapter);
    }

    public int getRealCurrentPosition() {
        return view instanceof DiscreteScrollView ? ((DiscreteScrollView) view).getCurrentItem() : 0;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        view = recyclerView;
    }

    @NonNull
    @Override
    public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position) {
        wrapped.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Just the wrapped count, so the list ends at both sides; the library's adapter repeats
        // the items so that scrolling never ends.
        return wrapped.getItemCount();
    }
}
