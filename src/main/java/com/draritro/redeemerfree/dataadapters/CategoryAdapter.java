/*
 * Fills a RecyclerView with category_card views, one for each category name. Every card shares one
 * click listener, and the card's tag holds its category name. The listener can read that tag to
 * learn which category was tapped.
 */
package com.draritro.redeemerfree.dataadapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draritro.redeemerfree.R;

import java.util.List;

/**
 * The home screen's row of categories: each card (viewTopCategory) is tagged with its category
 * and clicks go to the given listener.
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<String> categories;
    private final int count;
    private final View.OnClickListener listener;

    public CategoryAdapter(List<String> categories, int count, View.OnClickListener listener) {
        this.categories = categories;
        this.count = count;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_card, parent, false);
        // The listener is attached once, when the view is created. Views are recycled between
        // positions, so the tag set in onBindViewHolder is what tells which category a click
        // belongs to.
        v.setOnClickListener(listener);
        return new RecyclerView.ViewHolder(v) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String category = categories.get(position);
        holder.itemView.setTag(category);
        ((TextView) holder.itemView.findViewById(R.id.txtAppCategory)).setText(category);
    }

    @Override
    public int getItemCount() {
        // The count comes from the constructor, not from categories.size(). It must not exceed the
        // list size, because onBindViewHolder calls categories.get(position) for every position
        // below it.
        return count;
    }
}
