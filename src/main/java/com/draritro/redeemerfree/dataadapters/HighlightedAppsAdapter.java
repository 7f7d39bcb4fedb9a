package com.draritro.redeemerfree.dataadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.draritro.redeemerfree.R;
import com.draritro.redeemerfree.backend.AppSalesMaster;

import java.util.List;

/**
 * Adapter for vertical highlight cards. The item count is fixed when it is built and is not read
 * from the list size.
 */
public class HighlightedAppsAdapter extends RecyclerView.Adapter<HighlightAppCardVertical> {
    private final List<AppSalesMaster> content;
    private final int count;
    private final View.OnClickListener listener;
    private final View.OnLongClickListener longClickListener;
    private final Context mContext;

    public HighlightedAppsAdapter(List<AppSalesMaster> content, int count, View.OnClickListener listener, Context context, View.OnLongClickListener longClickListener) {
        this.content = content;
        // count must not exceed content.size(), because onBindViewHolder calls
        // content.get(position) for every position below count.
        this.count = count;
        this.listener = listener;
        this.longClickListener = longClickListener;
        this.mContext = context;
    }

    // This function is used to get the object of the current Application by passing the position of
    // the application on the RecyclerView
    public AppSalesMaster getCurrentApp(int pos) {
        // Throws IndexOutOfBoundsException when pos is outside the list.
        return content.get(pos);
    }

    @Override
    public void onViewRecycled(HighlightAppCardVertical holder) {
        // Nothing to clean up for a recycled view
    }

    @Override
    public void onBindViewHolder(HighlightAppCardVertical holder, int position) {
        // Get the content of current application
        final AppSalesMaster current = content.get(position);

        // Send the object info to the card which will bind it to the view
        holder.setContentFromPromoApp(current, position, mContext);
    }

    /**
     * Every holder shares the same click and long-click listeners given to the adapter.
     */
    @Override
    public HighlightAppCardVertical onCreateViewHolder(ViewGroup parent, int viewType) {
        // Layout of the vertical Highlight Card View
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.highlightapp_card_vertical, parent, false);

        // Return the new highlight app card
        return new HighlightAppCardVertical(v, listener, longClickListener);
    }

    public List<AppSalesMaster> getAllApps() {
        // Returns the same list the adapter reads from, so changes made through it show up in the
        // bound cards.
        return content;
    }

    @Override
    public int getItemCount() {
        return count;
    }
}
