/*
 * Replacement for the MagicIndicator library (not served here): a title whose text colour moves
 * between its normal and selected colour as its page is entered or left.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.PagerTitleView;

public class ColorPagerTitleView extends TextView implements PagerTitleView {
    private static final ArgbEvaluator blend = new ArgbEvaluator();
    private int normalColor;
    private int selectedColor;

    public ColorPagerTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor((Integer) blend.evaluate(enterPercent, normalColor, selectedColor));
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor((Integer) blend.evaluate(leavePercent, selectedColor, normalColor));
    }
}
