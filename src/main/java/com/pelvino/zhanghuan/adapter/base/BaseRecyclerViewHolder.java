/*
 * Base view holder that inflates its own item layout into the parent and leaves binding one model
 * of type T to subclasses.
 */
package com.pelvino.zhanghuan.adapter.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseRecyclerViewHolder(ViewGroup parent, int layoutRes) {
        // Passing false for attachToRoot inflates with the parent's layout params but leaves
        // attaching the view to the RecyclerView.
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    public abstract void onBindViewHolder(T model, int position);

    /**
     * This hook is package-private, so only code in this package can call it, and it simply
     * forwards to the subclass binding.
     */
    void onBaseBindViewHolder(T model, int position) {
        onBindViewHolder(model, position);
    }
}
