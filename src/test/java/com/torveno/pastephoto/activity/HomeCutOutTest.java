/*
 * Robolectric tests, drawn with native graphics, for the home screen's two photo flows and for the
 * cut-out editor. photo() puts a lossless blue PNG behind a content URI, and pick() runs one
 * round: button click, gallery pick, returned result, then whatever the result opened. The first
 * test checks that each button opens its editor with the picked URI, that the paste path also
 * decodes the photo into CommonClass.mainBitmap, and that cancelling opens nothing. The second
 * test erases at the centre of MainActivity1's image view and checks the full-size output handed
 * to InsertBackgroundActivity.
 */
package com.torveno.pastephoto.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torveno.pastephoto.Common.CommonClass;
import com.torveno.pastephoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeCutOutTest {

    /** A blue 40x30 PNG served by the content resolver, as a gallery pick gives it. */
    static Uri photo() {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 PNG is lossless, so decoded pixels equal Color.BLUE exactly, as the pixel
        // checks at 73 and 99 need.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Each call registers this same URI again, so the resolver serves the stream from the
        // latest call.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(out.toByteArray()));
        return uri;
    }

    static void touch(View v, int action, float x, float y) {
        // Down time and event time are both now and meta state is 0. The event goes straight to
        // the view, so x and y are in the view's own coordinates.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Presses a home button, checks the gallery pick, answers it and returns what opened. */
    private static Intent pick(Activity home, int button, int result, Uri uri) {
        ShadowActivity s = shadowOf(home);
        home.findViewById(button).performClick();
        // The pick is expected to be started for a result; any other start leaves this null and
        // the test fails here.
        Intent pick = s.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        s.clearNextStartedActivities();
        // A cancel carries no data intent, as when the gallery returns nothing.
        s.receiveResult(pick, result, uri == null ? null : new Intent().setData(uri));
        // This is null when handling the result started nothing, which the cancel checks at 79 and
        // 80 rely on.
        return s.getNextStartedActivity();
    }

    @Test
    public void homeOpensBothEditorsWithThePickedPhotoAndStaysWhenCancelled() {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() has run create, start and resume, so the display-size statics must already be
        // filled.
        assertTrue(CommonClass.displayWidth > 0 && CommonClass.displayHeight > 0);

        Uri uri = photo();
        Intent paste = pick(home, R.id.paste, Activity.RESULT_OK, uri);
        assertEquals(GPUActivity.class.getName(), paste.getComponent().getClassName());
        assertEquals(uri, paste.getData());
        // The bitmap keeps the photo's own 40 px width, not a screen-scaled one.
        assertEquals(40, CommonClass.mainBitmap.getWidth());
        assertEquals(Color.BLUE, CommonClass.mainBitmap.getPixel(5, 5));

        Intent cut = pick(home, R.id.cutOut, Activity.RESULT_OK, uri);
        assertEquals(MainActivity1.class.getName(), cut.getComponent().getClassName());
        assertEquals(uri, cut.getData());

        assertNull(pick(home, R.id.paste, Activity.RESULT_CANCELED, null));
        assertNull(pick(home, R.id.cutOut, Activity.RESULT_CANCELED, null));
        assertFalse(home.isFinishing());
    }

    @Test
    public void touchErasesWhereTheFingerIsAndDoneHandsTheFullPhotoOn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity1.class).setData(photo());
        MainActivity1 a = Robolectric.buildActivity(MainActivity1.class, intent).setup().get();
        // Runs work posted during setup, so the view has its final size before the centre is
        // computed.
        ShadowLooper.idleMainLooper();
        View image = a.findViewById(R.id.imageView);
        // The view's centre is the photo's centre, as the view scales the photo to fit.
        touch(image, MotionEvent.ACTION_DOWN, image.getWidth() / 2f, image.getHeight() / 2f);
        touch(image, MotionEvent.ACTION_UP, image.getWidth() / 2f, image.getHeight() / 2f);
        a.findViewById(R.id.done).performClick();

        Bitmap out = MainActivity1.highResolutionOutput;
        assertEquals(40, out.getWidth());
        assertEquals(30, out.getHeight());
        // Pixel (20,15) is the centre of the 40x30 output and must be fully transparent. Pixel
        // (1,1), far from the finger, stays opaque blue, so erasing is local and the output keeps
        // the photo's resolution.
        assertEquals(0, Color.alpha(out.getPixel(20, 15)));
        assertEquals(Color.BLUE, out.getPixel(1, 1));
        assertEquals(InsertBackgroundActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
