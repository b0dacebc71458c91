/*
 * Draws one bitmap in a full-size View and moves it when dragged. imageRect is the single source
 * of geometry for both drawing and hit tests. It scales the bitmap down to fit but never up, and
 * it centres the bitmap the first time the view has a width. A down on the handle reports
 * onDeleteClick, and a down inside the image reports onEdit and then onTop. The listener must be
 * set before touches arrive.
 */
package com.torveno.pastephoto.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker, laid full-size over the others: its bitmap is drawn at an offset that a drag moves,
 * scaled down to fit the view when larger. While in edit it shows a frame and a delete handle at
 * the top-right corner. A touch outside its own image is not taken, so it reaches the one below.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * Diameter of the drawn handle; touches count within this distance of the corner, which is
     * twice the drawn radius.
     */
    private static final float HANDLE = 40;

    private Bitmap bitmap;
    private boolean inEdit;
    /**
     * Set once the first centring has run, so later layouts and drags keep the current offset.
     */
    private boolean placed;
    private float offsetX, offsetY, lastX, lastY;
    private OperationListener listener;
    private final RectF rect = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public StickerView(Context context) {
        super(context);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean isInEdit) {
        inEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    /** The bitmap's place in view coordinates; centred the first time the view has a size. */
    private RectF imageRect() {
        // Fit scale capped at 1: a 2000x1000 bitmap in a 1000x1500 view gives min(0.5, 1.5) = 0.5
        // and is drawn at 1000x500, while a 200x100 bitmap stays at scale 1.
        float scale = Math.min(1f, Math.min((float) getWidth() / bitmap.getWidth(),
                (float) getHeight() / bitmap.getHeight()));
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        // Before layout the width is 0, so centring waits; for example, the 1000x500 image above
        // lands at offset (0, 500).
        if (!placed && getWidth() > 0) {
            offsetX = (getWidth() - w) / 2;
            offsetY = (getHeight() - h) / 2;
            placed = true;
        }
        rect.set(offsetX, offsetY, offsetX + w, offsetY + h);
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null)
            return;
        RectF r = imageRect();
        // A null source rectangle draws the whole bitmap, scaled into r.
        canvas.drawBitmap(bitmap, null, r, paint);
        if (inEdit) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            paint.setColor(Color.WHITE);
            canvas.drawRect(r, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawCircle(r.right, r.top, HANDLE / 2, paint);
            paint.setColor(Color.WHITE);
            // Drawn with the stroke width still at 3, the two lines cross at the corner as an X
            // with 8-pixel arms over the red disc.
            canvas.drawLine(r.right - 8, r.top - 8, r.right + 8, r.top + 8, paint);
            canvas.drawLine(r.right - 8, r.top + 8, r.right + 8, r.top - 8, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null)
            return false;
        float x = event.getX(), y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            RectF r = imageRect();
            // Checked before the bounds test, because the handle is centred on the corner and
            // partly lies outside the image; only a sticker in edit responds to it.
            if (inEdit && Math.hypot(x - r.right, y - r.top) <= HANDLE) {
                listener.onDeleteClick();
                return true;
            }
            // Returning false on the down means this view gets nothing more of the gesture, so the
            // parent offers it to the next child beneath.
            if (!r.contains(x, y))
                return false;
            // onEdit moves the edit flag here first, and then onTop raises this child so that
            // later touches reach it first.
            listener.onEdit(this);
            listener.onTop(this);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The offset moves by the finger's change since the last event: a move from (100,100)
            // to (130,90) shifts the image 30 right and 10 up. No bounds are applied.
            offsetX += x - lastX;
            offsetY += y - lastY;
            invalidate();
        }
        // Recorded on every handled event, including the down, so the first move is measured from
        // the touch point.
        lastX = x;
        lastY = y;
        return true;
    }
}
