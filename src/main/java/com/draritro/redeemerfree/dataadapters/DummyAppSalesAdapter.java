package com.draritro.redeemerfree.dataadapters;

import android.content.Context;

import com.draritro.redeemerfree.backend.AppSalesMaster;

import java.util.List;

/**
 * Placeholders of the home screen's sale rows, which show the same card as the promo row.
 */
public class DummyAppSalesAdapter extends DummyPromoAppAdapter {
    public DummyAppSalesAdapter(List<AppSalesMaster> content, int count, Context context) {
        super(content, count, context);
    }
}
