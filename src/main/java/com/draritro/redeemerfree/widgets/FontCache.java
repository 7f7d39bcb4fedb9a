/*
 * Keeps one Typeface per asset path for the life of the process, so the font views share loaded
 * fonts instead of reading the asset each time.
 */
package com.draritro.redeemerfree.widgets;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {

    private static HashMap<String, Typeface> fontCache = new HashMap<String, Typeface>();

    public static Typeface getTypeface(String fontname, Context context) {
        Typeface typeface = fontCache.get(fontname);

        if(typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontname);
                }
            catch(Exception e) {
                // A failure returns null without caching anything, so the same path is tried again
                // on the next call.
                return null;
                }
            fontCache.put(fontname, typeface);
            }

        return typeface;
        }

    }
