package com.draritro.redeemerfree.dataadapters;

import android.content.Context;
import android.view.View;

import com.draritro.redeemerfree.backend.AppSalesMaster;

import java.util.List;

/**
 * The home screen's sale rows: the promo card, which shows "FREE" and the hot-app icon for an app
 * that has no promocodes.
 */
public class AppSalesAdapter extends PromoAppAdapter {
    public AppSalesAdapter(List<AppSalesMaster> content, int count, View.OnClickListener listener,
                           Context context, View.OnLongClickListener longClickListener) {
        super(content, count, listener, context, longClickListener);
    }
}
