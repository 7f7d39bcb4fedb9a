/* Replacement for the MagicIndicator library (not served here): supplies a navigator's titles and indicator. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;

public abstract class TitleStripAdapter {
    public abstract int getCount();

    public abstract PagerIndicator getIndicator(Context context);

    public abstract PagerTitleView getTitleView(Context context, int index);
}
