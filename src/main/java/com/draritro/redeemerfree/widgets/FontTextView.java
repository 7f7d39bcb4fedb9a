/*
 * A text view that uses fonts/caviar_dreams_bold.ttf, the same asset as CaviarBoldTextView, so
 * both classes get the same cached Typeface from FontCache.
 */
package com.draritro.redeemerfree.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FontTextView extends AppCompatTextView {
    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            applyCustomFont(context);
            }

    /**
     * Passes null attributes to the two-argument constructor, which applies the font.
     */
    public FontTextView(Context context) {
            this(context, null);
            }

    public FontTextView(Context context, AttributeSet attrs){
            super(context, attrs);
            applyCustomFont(context);
            }


    private void applyCustomFont(Context context) {
            Typeface customFont = FontCache.getTypeface("fonts/caviar_dreams_bold.ttf", context);
            setTypeface(customFont);
            }

    }
