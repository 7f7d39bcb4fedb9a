package com.draritro.redeemerfree.dataadapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.draritro.redeemerfree.R;
import com.draritro.redeemerfree.backend.AppSalesMaster;

import java.util.List;

/**
 * Adapter for promo cards. As in the other adapters, the item count is fixed at construction.
 */
public class PromoAppAdapter extends RecyclerView.Adapter<PromoAppCard> {
    private final List<AppSalesMaster> content;
    private final int count;
    private final View.OnClickListener listener;
    private final View.OnLongClickListener longClickListener;
    private Resources res;
    private Context context;

    public PromoAppAdapter(List<AppSalesMaster> content, int count, View.OnClickListener listener,
                           Context context, View.OnLongClickListener longClickListener) {
        this.content = content;
        // count must not exceed content.size(). Positions from zero to count minus one are looked
        // up in the list.
        this.count = count;
        this.listener = listener;
        this.longClickListener = longClickListener;
        this.context = context;
        // Resources are read once here, so context must not be null.
        this.res = context.getResources();
    }

    // This function is used to get the object of the current Application by passing the position of
    // the application on the RecyclerView
    public AppSalesMaster getCurrentApp(int pos) {
        return content.get(pos);
    }

    @Override
    public void onViewRecycled(PromoAppCard holder) {
        // Nothing to clean up for a recycled view
    }

    @Override
    public void onBindViewHolder(PromoAppCard holder, int position) {
        // Get the content of current application
        final AppSalesMaster current = content.get(position);

        // Send the object info to the PromoAppCard which will bind it to the view
        holder.setContentFromPromoApp(current, position, res);
    }

    @Override
    public PromoAppCard onCreateViewHolder(ViewGroup parent, int viewType) {
        // Layout of the Promo App in a card
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.promoapp_card, parent, false);
        // The whole card forwards clicks to the same listener as its claim button and icon. With a
        // null listener the card gets no click handler.
        if (listener != null) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(view);
                }
            });
        }

        // Return the new promo app card
        return new PromoAppCard(v, listener, longClickListener);
    }

    public List<AppSalesMaster> getAllApps() {
        // Returns the same list the adapter reads from.
        return content;
    }

    @Override
    public int getItemCount() {
        return count;
    }
}
