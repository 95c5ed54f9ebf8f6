/*
 * Draws a pie chart with one slice per entry of a long array, each slice's angle in proportion to
 * its share of the total. setParts keeps the caller's array itself, not a copy, and schedules a
 * redraw.
 */
package com.ag.messenger.end.pro.hviewag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

// 圆形表格：每个部分一块扇形，大小按其所占比例，颜色各不相同
public class PieView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private long[] parts = new long[0];

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParts(long[] parts) {
        this.parts = parts;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long total = 0;
        for (long part : parts) {
            total += part;
        }
        // An empty array or all-zero parts draws nothing, which also keeps the division below from
        // dividing by zero.
        if (total == 0) {
            return;
        }
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
        bounds.set(left, top, left + size, top + size);
        // Slices start at -90, the top, and go clockwise; for parts {2, 1} the sweeps are 240 and
        // 120.
        float start = -90;
        for (int i = 0; i < parts.length; i++) {
            float sweep = 360f * parts[i] / total;
            // Hues are spread evenly by index, so two parts get hues 0 and 180.
            paint.setColor(Color.HSVToColor(new float[]{360f * i / parts.length, 0.7f, 0.9f}));
            canvas.drawArc(bounds, start, sweep, true, paint);
            start += sweep;
        }
    }
}
