/* Replacement for the MagicIndicator library (not served here): the mark under the selected title. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.view.View;

public interface PagerIndicator {
    /** Places the mark between two title views, offset 0 being wholly on the first. */
    void onPageScrolled(View from, View to, float offset);
}
