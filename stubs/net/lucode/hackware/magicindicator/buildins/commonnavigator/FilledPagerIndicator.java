/* Replacement for the MagicIndicator library (not served here): a filled rounded mark behind the selected title. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class FilledPagerIndicator extends View implements PagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mark = new RectF();

    public FilledPagerIndicator(Context context) {
        super(context);
    }

    public void setFillColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    public void onPageScrolled(View from, View to, float offset) {
        mark.set(from.getLeft() + (to.getLeft() - from.getLeft()) * offset, from.getTop(),
                from.getRight() + (to.getRight() - from.getRight()) * offset, from.getBottom());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = mark.height() / 2;
        canvas.drawRoundRect(mark, radius, radius, paint);
    }
}
