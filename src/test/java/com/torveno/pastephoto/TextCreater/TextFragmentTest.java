/*
 * Robolectric tests with native graphics for the text panel opened from GPUActivity and for
 * TextFragment.trim. The first test runs one sequence: open the panel, pick a font, cycle the four
 * style switches, set the size and colour, confirm and count stickers over time, then cancel a
 * second panel. The second test checks the box that trim keeps around one or two coloured pixels.
 */
package com.torveno.pastephoto.TextCreater;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.torveno.pastephoto.R;
import com.torveno.pastephoto.activity.GPUActivity;
import com.torveno.pastephoto.activity.GPUActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextFragmentTest {
    private GPUActivity a;

    private boolean on(int id) {
        // A switch counts as on when its shown bitmap matches the decoded on_switch drawable pixel
        // for pixel.
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
        return shown.sameAs(BitmapFactory.decodeResource(a.getResources(), R.drawable.on_switch));
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void textPanelStylesAndOkAddsTrimmedTextCancelAddsNothing() {
        a = GPUActivityTest.open();
        click(R.id.text);
        GPUActivityTest.idle();
        assertEquals(View.VISIBLE, GPUActivity.RL_MAIN.getVisibility());
        EditText edit = a.findViewById(R.id.editText);
        edit.setText("  Hi  ");

        RecyclerView fonts = a.findViewById(R.id.fonts);
        Typeface before = edit.getTypeface();
        // Child 2 is the third font row, so AdapterPos becomes 2 and the edit field gets a
        // different Typeface object.
        fonts.getChildAt(2).performClick();
        assertEquals(2, TextFragment.AdapterPos);
        assertNotSame(before, edit.getTypeface());

        int[] rows = {R.id.ll_bold, R.id.ll_italic, R.id.ll_bold_italic, R.id.ll_normal};
        int[] images = {R.id.bold, R.id.italic, R.id.bold_italic, R.id.normal};
        int[] styles = {Typeface.BOLD, Typeface.ITALIC, Typeface.BOLD_ITALIC, Typeface.NORMAL};
        // For each row, switching it on sets its style and lights only its own image, so at i=1
        // only italic is on; switching it off again returns to NORMAL.
        for (int i = 0; i < 4; i++) {
            click(rows[i]);
            assertEquals(styles[i], edit.getTypeface().getStyle());
            for (int j = 0; j < 4; j++)
                assertEquals(i == j, on(images[j]));
            click(rows[i]);
            assertEquals(Typeface.NORMAL, edit.getTypeface().getStyle());
            assertFalse(on(images[i]));
            click(rows[i]); // on again: the next switch turns it off
        }

        ((SeekBar) a.findViewById(R.id.seekbar)).setProgress(40);
        // Progress is read in sp: 40 sp is converted with the display metrics and compared within
        // 0.01 pixels.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, a.getResources().getDisplayMetrics()), edit.getTextSize(), 0.01);
        View slider = a.findViewById(R.id.color_slider);
        // A down at 3/16 of the slider's width is expected to set the text colour to pure red.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, slider.getWidth() * 3 / 16f, 1, 0));
        assertEquals(Color.RED, edit.getCurrentTextColor());

        click(R.id.ok_btn);
        // After the first 500 ms only the sticker present since opening is there, and the text
        // sticker has appeared by the second, so it is added by delayed main-thread work.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(1, GPUActivity.stickerView.getChildCount());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(2, GPUActivity.stickerView.getChildCount());
        assertEquals(View.GONE, GPUActivity.RL_MAIN.getVisibility());
        View stick = a.findViewById(R.id.stick_text);
        // The text bitmap is trimmed to its content: narrower than half the stick_text view and
        // less tall than it.
        assertTrue(TextFragment.bitmap.getWidth() < stick.getWidth() / 2);
        assertTrue(TextFragment.bitmap.getHeight() < stick.getHeight());

        // Cancel hides the panel at once, and after idling the count is still 2, so cancel adds
        // nothing.
        click(R.id.text);
        click(R.id.cancel_btn);
        assertEquals(View.GONE, GPUActivity.RL_MAIN.getVisibility());
        GPUActivityTest.idle();
        assertEquals(2, GPUActivity.stickerView.getChildCount());
    }

    @Test
    public void trimKeepsTheLastColumnAndRowOfTheContent() {
        // Coloured pixels at (2,3) and (4,6) span columns 2 to 4 and rows 3 to 6, so the result is
        // 3 by 4 and the pixel from (4,6) lands at its last column and row, (2,3).
        Bitmap b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        b.setPixel(2, 3, Color.RED);
        b.setPixel(4, 6, Color.RED);
        Bitmap t = TextFragment.trim(b);
        assertEquals(3, t.getWidth());
        assertEquals(4, t.getHeight());
        assertEquals(Color.RED, t.getPixel(2, 3));

        Bitmap line = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // A single coloured pixel still gives a width of 1, because the end column is counted
        // inclusively.
        line.setPixel(5, 5, Color.RED);
        assertEquals(1, TextFragment.trim(line).getWidth());
    }
}
