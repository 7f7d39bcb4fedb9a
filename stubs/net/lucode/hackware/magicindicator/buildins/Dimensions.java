/* Replacement for the MagicIndicator library (not served here): density-independent pixels to pixels. */
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

public final class Dimensions {
    private Dimensions() {
    }

    public static int dpToPx(Context context, double dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
