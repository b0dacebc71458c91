// A stand-in for com.github.naz013.colorslider.ColorSlider (not served), not the real library:
// a row of colours; a touch picks one and tells the listener.
package com.github.naz013.colorslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws eight fixed colours as equal bands and, on any touch, passes the band under the finger
 * (clamped to either end) to the listener.
 */
public class ColorSlider extends View {
    private final int[] colors = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};
    private final Paint paint = new Paint();
    private OnColorSelectedListener listener;

    public ColorSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = (float) getWidth() / colors.length;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i * w, 0, (i + 1) * w, getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int i = Math.max(0, Math.min(colors.length - 1, (int) (event.getX() * colors.length / getWidth())));
        listener.onColorChanged(i, colors[i]);
        return true;
    }

    public interface OnColorSelectedListener {
        void onColorChanged(int position, int color);
    }
}
