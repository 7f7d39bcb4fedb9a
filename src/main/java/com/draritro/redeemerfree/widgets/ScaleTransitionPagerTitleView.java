/*
 * A pager tab title that keeps the color changes from ColorPagerTitleView and also scales itself.
 * It grows toward full size as its page is entered and shrinks toward a minimum scale as it is
 * left. Titles are centered, kept to one line with an ellipsis at the end, and padded 10 dp on
 * each side.
 */
package com.draritro.redeemerfree.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import net.lucode.hackware.magicindicator.buildins.Dimensions;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorPagerTitleView;

public class ScaleTransitionPagerTitleView extends ColorPagerTitleView {
    private float mMinScale;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        int padding = Dimensions.dpToPx(context, 10.0);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        mMinScale = 0.75f;
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // Rises linearly from mMinScale at 0 to 1 at full entry; with 0.75 and enterPercent 0.5,
        // the scale is 0.75 + 0.25 × 0.5 = 0.875.
        setScaleX(mMinScale + (1.0f - mMinScale) * enterPercent);
        setScaleY(mMinScale + (1.0f - mMinScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // The reverse ramp goes from 1 at 0 to mMinScale at 1; with 0.75 and leavePercent 0.5, the
        // scale is 1 − 0.25 × 0.5 = 0.875.
        setScaleX(1.0f + (mMinScale - 1.0f) * leavePercent);
        setScaleY(1.0f + (mMinScale - 1.0f) * leavePercent);
    }

    public float getMinScale() {
        return mMinScale;
    }

    /**
     * Takes effect on the next onEnter or onLeave call and leaves the current scale unchanged.
     */
    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }
}
