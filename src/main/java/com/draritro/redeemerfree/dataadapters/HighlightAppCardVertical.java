package com.draritro.redeemerfree.dataadapters;

import android.content.Context;
import android.view.View;

import com.draritro.redeemerfree.backend.AppSalesMaster;

/**
 * Card of the highlighted lists: the vertical promo card, bound with a Context.
 */
public class HighlightAppCardVertical extends PromoAppCardVertical {
    public HighlightAppCardVertical(View itemView, View.OnClickListener listener,
                                    View.OnLongClickListener longClickListener) {
        super(itemView, listener, longClickListener);
    }

    public void setContentFromPromoApp(AppSalesMaster app, int pos, Context context) {
        setContentFromPromoApp(app, pos, context.getResources());
    }
}
