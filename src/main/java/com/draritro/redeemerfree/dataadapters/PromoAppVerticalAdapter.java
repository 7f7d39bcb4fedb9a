/*
 * Feeds the AppSalesMaster list into a RecyclerView as vertical promo cards. Each card is inflated
 * once, and binding delegates the display rules to PromoAppCardVertical.
 */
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

public class PromoAppVerticalAdapter extends RecyclerView.Adapter<PromoAppCardVertical> {
    private final List<AppSalesMaster> content;
    /**
     * getItemCount reports this value rather than content.size(). It must not exceed the list
     * size, or onBindViewHolder's get throws.
     */
    private final int count;
    private final View.OnClickListener listener;
    private final View.OnLongClickListener longClickListener;
    /**
     * Read once from the constructor's context and passed to every bind for string lookups.
     */
    private Resources res;
    private Context context;

    public PromoAppVerticalAdapter(List<AppSalesMaster> content, int count, View.OnClickListener listener,
                                   Context context, View.OnLongClickListener longClickListener) {
        this.content = content;
        this.count = count;
        this.listener = listener;
        this.longClickListener = longClickListener;
        this.context = context;
        this.res = context.getResources();
    }

    public AppSalesMaster getCurrentApp(int pos) {
        return content.get(pos);
    }

    /**
     * Cards need no cleanup, because every bind overwrites all of their fields.
     */
    @Override
    public void onViewRecycled(PromoAppCardVertical holder) {
    }

    @Override
    public void onBindViewHolder(PromoAppCardVertical holder, int position) {
        final AppSalesMaster current = content.get(position);
        holder.setContentFromPromoApp(current, position, res);
    }

    @Override
    public PromoAppCardVertical onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.promoapp_card_vertical, parent, false);
        // The whole card root forwards clicks to the listener. Unlike the claim and icon views, it
        // gets no tag here.
        if (listener != null) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(view);
                }
            });
        }
        return new PromoAppCardVertical(v, listener, longClickListener);
    }

    /**
     * Returns the adapter's own list reference.
     */
    public List<AppSalesMaster> getAllApps() {
        return content;
    }

    @Override
    public int getItemCount() {
        return count;
    }
}
