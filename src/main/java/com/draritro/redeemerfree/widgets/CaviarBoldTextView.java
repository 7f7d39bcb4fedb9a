/*
 * A text view whose typeface is fonts/caviar_dreams_bold.ttf from the app's assets. The font comes
 * through FontCache, so the file is read once and shared by all instances.
 */
package com.draritro.redeemerfree.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CaviarBoldTextView extends AppCompatTextView {
        public CaviarBoldTextView(Context context, AttributeSet attrs, int defStyle) {
                super(context, attrs, defStyle);
                applyCustomFont(context);
                }

        public CaviarBoldTextView(Context context) {
                this(context, null);
                }

        public CaviarBoldTextView(Context context, AttributeSet attrs){
                super(context, attrs);
                applyCustomFont(context);
                }


        private void applyCustomFont(Context context) {
                // If the asset cannot be loaded, FontCache returns null, and that null is passed
                // straight to setTypeface.
                Typeface customFont = FontCache.getTypeface("fonts/caviar_dreams_bold.ttf", context);
                setTypeface(customFont);
                }

        }
