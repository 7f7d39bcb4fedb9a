/* Replacement for the MagicIndicator library (not served here): a title that follows the pager. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

public interface PagerTitleView {
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);
}
