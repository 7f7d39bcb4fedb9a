package com.draritro.redeemerfree.dataadapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner entries of the list screens: the categories and the highlight labels.
 */
public class CategorySpinnerAdapter extends ArrayAdapter<String> {
    public CategorySpinnerAdapter(Context context, int resource, List<String> categories) {
        super(context, resource, categories);
    }
}
