/*
 * Stand-in for DiscreteScrollView's wrapping adapter (not served by the registry), under the names
 * the code calls: d.g(adapter) wraps an adapter, whose items it shows as they are, and cyx() is the
 * wrapped adapter's position of the item at the centre of the view it is shown in.
 */
package com.yarolegovich.discretescrollview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class d<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    private final RecyclerView.Adapter<T> wrapped;
    private RecyclerView view;

    private d(RecyclerView.Adapter<T> wrapped) {
        this.wrapped = wrapped;
    }

    public static <T extends RecyclerView.ViewHolder> d<T> g(RecyclerView.Adapter<T> adapter) {
        return new d<>(adapter);
    }

    public int cyx() {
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
        return wrapped.getItemCount();
    }
}
