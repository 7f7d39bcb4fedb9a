/*
 * Replacement for the MagicIndicator library (not served here): a horizontally scrolling strip with
 * one title view per page and the indicator behind the selected one, kept centred as the pager moves.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class TitleStripNavigator extends HorizontalScrollView {
    private final FrameLayout content;
    private final LinearLayout titles;
    private PagerIndicator indicator;
    /** When set, the titles' colours follow the pager's scrolling; otherwise they change on selection. */
    private boolean skimOver;
    private int position;
    private float offset;

    public TitleStripNavigator(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        content = new FrameLayout(context);
        titles = new LinearLayout(context);
        content.addView(titles, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setSkimOver(boolean skimOver) {
        this.skimOver = skimOver;
    }

    public void setLeftPadding(int padding) {
        titles.setPadding(padding, 0, titles.getPaddingRight(), 0);
    }

    public void setRightPadding(int padding) {
        titles.setPadding(titles.getPaddingLeft(), 0, padding, 0);
    }

    public void setAdapter(TitleStripAdapter adapter) {
        titles.removeAllViews();
        if (indicator != null) content.removeView((View) indicator);
        Context context = getContext();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.addView((View) adapter.getTitleView(context, i),
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        indicator = adapter.getIndicator(context);
        content.addView((View) indicator, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        onPageSelected(0);
    }

    public void onPageScrolled(int position, float offset) {
        int count = titles.getChildCount();
        if (count == 0) return;
        int next = Math.min(position + 1, count - 1);
        if (skimOver && next != position) {
            title(position).onLeave(position, count, offset, true);
            title(next).onEnter(next, count, offset, true);
        }
        this.position = position;
        this.offset = offset;
        follow();
    }

    public void onPageSelected(int selected) {
        int count = titles.getChildCount();
        for (int i = 0; i < count; i++) {
            if (i == selected) title(i).onEnter(i, count, 1f, true);
            else title(i).onLeave(i, count, 1f, true);
        }
        position = selected;
        offset = 0;
        follow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        follow();
    }

    /** Moves the indicator to the current position and scrolls it to the middle of the strip. */
    private void follow() {
        int count = titles.getChildCount();
        if (count == 0 || indicator == null) return;
        View from = titles.getChildAt(Math.min(position, count - 1));
        View to = titles.getChildAt(Math.min(position + 1, count - 1));
        indicator.onPageScrolled(from, to, offset);
        float fromCentre = (from.getLeft() + from.getRight()) / 2f;
        float toCentre = (to.getLeft() + to.getRight()) / 2f;
        scrollTo((int) (fromCentre + (toCentre - fromCentre) * offset - getWidth() / 2f), 0);
    }

    private PagerTitleView title(int index) {
        return (PagerTitleView) titles.getChildAt(index);
    }
}
