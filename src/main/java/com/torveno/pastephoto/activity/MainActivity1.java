/*
 * The cut-out screen. It decodes the photo named by the intent's data URI into a mutable ARGB
 * copy, wraps that copy in a Canvas and shows it in an ImageView. Each touch event clears a circle
 * of that bitmap to transparent, at the point mapped from view to bitmap coordinates. Done
 * publishes the same bitmap object through highResolutionOutput and opens
 * InsertBackgroundActivity, leaving this screen on the stack.
 */
package com.torveno.pastephoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.torveno.pastephoto.R;

import java.io.FileNotFoundException;

/**
 * Cut-out: the finger erases the photo to transparent. "Done" leaves the full-size result in
 * highResolutionOutput and opens the cut-out editor.
 */
public class MainActivity1 extends Activity {

    /** Brush radius in view pixels. */
    private static final float BRUSH = 30;

    /**
     * A static hand-off to the next screen. It refers to the live bitmap, so any later erasing
     * here changes what it holds too.
     */
    public static Bitmap highResolutionOutput;

    private Bitmap bitmap;
    private Canvas canvas;
    private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);

        final ImageView imageView = (ImageView) findViewById(R.id.imageView);
        try {
            // BitmapFactory returns an immutable bitmap by default, and a Canvas needs a mutable
            // one; ARGB_8888 also gives the alpha channel that erased pixels need.
            bitmap = BitmapFactory.decodeStream(getContentResolver()
                    .openInputStream(getIntent().getData()))
                    .copy(Bitmap.Config.ARGB_8888, true);
        } catch (FileNotFoundException e) {
            Toast.makeText(this, "Cannot open the photo", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        canvas = new Canvas(bitmap);
        // CLEAR makes every pixel under the circle fully transparent instead of painting a colour.
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        imageView.setImageBitmap(bitmap);

        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The view shows the bitmap scaled; the inverse image matrix maps the finger back.
                Matrix toBitmap = new Matrix();
                imageView.getImageMatrix().invert(toBitmap);
                float[] point = {event.getX(), event.getY()};
                toBitmap.mapPoints(point);
                // mapRadius scales the view-pixel brush into bitmap pixels: for example, a
                // 1000-pixel-wide photo shown 500 wide has an inverse scale of 2, giving a radius
                // of 60.
                canvas.drawCircle(point[0], point[1], toBitmap.mapRadius(BRUSH), eraser);
                imageView.invalidate();
                // Consuming every event, including the down, keeps the move events of the gesture
                // coming to this listener.
                return true;
            }
        });

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highResolutionOutput = bitmap;
                startActivity(new Intent(MainActivity1.this, InsertBackgroundActivity.class));
            }
        });
    }
}
