/*
 * Replacement for the MagicIndicator library (not served here): the pager's page-change listener
 * that drives a MagicIndicator.
 */
package net.lucode.hackware.magicindicator;

import androidx.viewpager.widget.ViewPager;

public class IndicatorPageListener implements ViewPager.OnPageChangeListener {
    private final MagicIndicator indicator;

    public IndicatorPageListener(MagicIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        indicator.onPageScrolled(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        indicator.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
