/*
 * Shows placeholder promo cards by inflating promoapp_card for each row and filling in only the
 * name and category of the matching AppSalesMaster. The number of rows is the count passed in, not
 * the size of the list.
 */
package com.draritro.redeemerfree.dataadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draritro.redeemerfree.R;
import com.draritro.redeemerfree.backend.AppSalesMaster;

import java.util.List;

/**
 * Placeholder promo cards shown while the lists load. The placeholder rows carry only a name,
 * category, domain and description, so only the name and category are shown.
 */
public class DummyPromoAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<AppSalesMaster> content;
    private final int count;
    private final LayoutInflater inflater;

    public DummyPromoAppAdapter(List<AppSalesMaster> content, int count, Context context) {
        this.content = content;
        this.count = count;
        // The inflater is built once from the constructor's Context and reused for every row,
        // instead of using the parent's context.
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.promoapp_card, parent, false);
        return new RecyclerView.ViewHolder(v) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppSalesMaster app = content.get(position);
        ((TextView) holder.itemView.findViewById(R.id.txtAppName)).setText(app.getAppname());
        ((TextView) holder.itemView.findViewById(R.id.txtAppCategory)).setText(app.getAppCategory());
    }

    @Override
    public int getItemCount() {
        // The count must be at most content.size(), since each position below it is read with
        // content.get(position).
        return count;
    }
}
