/*
 * A text view that draws its text in streetwalker.ttf, loaded from the root of the app's assets
 * through FontCache, so every instance shares one loaded Typeface.
 */
package com.draritro.redeemerfree.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class BoldFontTextView extends AppCompatTextView {
    public BoldFontTextView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            applyCustomFont(context);
            }

    public BoldFontTextView(Context context) {
            // Delegates with null attributes, so the two-argument constructor applies the font
            // exactly once.
            this(context, null);
            }

    public BoldFontTextView(Context context, AttributeSet attrs){
            super(context, attrs);
            applyCustomFont(context);
            }


    private void applyCustomFont(Context context) {
            Typeface customFont = FontCache.getTypeface("streetwalker.ttf", context);
            setTypeface(customFont);
            }

    }
