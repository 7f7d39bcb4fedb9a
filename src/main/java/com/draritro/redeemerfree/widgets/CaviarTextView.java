/*
 * A text view whose typeface is fonts/caviardreams.ttf from the app's assets. It is fetched
 * through FontCache, so the asset is read once per process and shared.
 */
package com.draritro.redeemerfree.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CaviarTextView extends AppCompatTextView {
    public CaviarTextView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            applyCustomFont(context);
            }

    /**
     * Passes null attributes to the two-argument constructor, which applies the font.
     */
    public CaviarTextView(Context context) {
            this(context, null);
            }

    public CaviarTextView(Context context, AttributeSet attrs){
            super(context, attrs);
            applyCustomFont(context);
            }


    private void applyCustomFont(Context context) {
            Typeface customFont = FontCache.getTypeface("fonts/caviardreams.ttf", context);
            setTypeface(customFont);
            }

    }
