/*
 * Robolectric tests for InsertBackgroundActivity, which composes the cut-out with a background,
 * stickers and text, then saves and shares. open() seeds MainActivity1.highResolutionOutput with a
 * green 200x120 bitmap before building the activity, then drains the main looper. Tests reach
 * ln1's buttons by child index through at(), and read the static
 * InsertBackgroundActivity.mCurrentView to see which frame child is selected. A save is expected
 * to write a PNG, set Globals.url, CommonClass.ShareUri and CommonClass.FinalBitmap, and open
 * ShareActivity.
 */
package com.torveno.pastephoto.activity;

import static com.torveno.pastephoto.activity.HomeCutOutTest.touch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.torveno.pastephoto.Common.CommonClass;
import com.torveno.pastephoto.R;
import com.torveno.pastephoto.parser.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InsertBackgroundTest {
    // Buttons added to ln1 after its two lists, in onCreate's order.
    static final int TEXT = 4, SAVE = 5, ERASER = 6, COLOR = 10, FRAME = 11;

    /** The editor on a 320 px wide screen: a 320x320 frame; a 200x120 cut-out sits centred. */
    private static ActivityController<InsertBackgroundActivity> open() {
        // Set before the activity is built so it exists during setup. The green fill lets the
        // saved PNG's centre be checked at 259.
        MainActivity1.highResolutionOutput = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        MainActivity1.highResolutionOutput.eraseColor(Color.GREEN);
        ActivityController<InsertBackgroundActivity> c =
                Robolectric.buildActivity(InsertBackgroundActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    private static View at(Activity a, int i) {
        return ((ViewGroup) a.findViewById(R.id.ln1)).getChildAt(i);
    }

    private static void tap(ViewGroup v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    private static Bitmap background(InsertBackgroundActivity a) {
        // This gives null only for a BitmapDrawable holding no bitmap; a null drawable would throw
        // instead.
        return ((BitmapDrawable) a.imageViewBackground.getDrawable()).getBitmap();
    }

    @Test
    public void backgroundFromListGalleryAndColour() throws Exception {
        InsertBackgroundActivity a = open().get();
        // List position 5 maps to the asset Background/b5.jpg. Position 0 is the gallery entry
        // used below.
        a.listview.performItemClick(null, 5, 0);
        assertTrue(background(a).sameAs(InsertBackgroundActivity.getBitmapFromAsset(a, "Background/b5.jpg")));

        ShadowActivity s = shadowOf(a);
        a.listview.performItemClick(null, 0, 0);
        Intent chooser = s.getNextStartedActivityForResult().intent;
        // The started intent is a chooser, and the actual ACTION_PICK sits inside it as
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File photo = new File(a.getCacheDir(), "photo.png");
        Bitmap red = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        red.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        // The result carries a file URI in the cache directory. The PNG is lossless, so sameAs can
        // demand an exact red match.
        s.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(background(a).sameAs(red));

        at(a, COLOR).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the colour dialog clears the image bitmap and moves the colour onto the
        // view's background drawable.
        assertNull(background(a));
        assertEquals(0xFFAC3342, ((ColorDrawable) a.imageViewBackground.getBackground()).getColor());
    }

    @Test
    public void stickersAreSelectedOneAtATimeMovedAndDeletedButNotTheCutOut() {
        InsertBackgroundActivity a = open().get();
        ViewGroup frame = (ViewGroup) at(a, FRAME);
        a.listSticker.performItemClick(null, 3, 0);
        ShadowLooper.idleMainLooper();
        // The frame starts with two children, the cut-out being index 1; the new sticker is added
        // last and becomes the selection.
        assertEquals(3, frame.getChildCount());
        View sticker = frame.getChildAt(2);
        assertSame(sticker, InsertBackgroundActivity.mCurrentView);

        // The 200x200 sticker, centred at (60,60)-(260,260), hides the cut-out at (60,100)-(260,220);
        // a drag moves it to (110,10)-(310,210), with its delete handle at (310,10).
        touch(frame, MotionEvent.ACTION_DOWN, 160, 160);
        touch(frame, MotionEvent.ACTION_MOVE, 210, 110);
        touch(frame, MotionEvent.ACTION_UP, 210, 110);
        // Point (80,160) lies in the cut-out but left of the moved sticker, which starts at x 110,
        // so the cut-out is selected.
        tap(frame, 80, 160);
        assertSame(frame.getChildAt(1), InsertBackgroundActivity.mCurrentView);
        tap(frame, 310, 10);
        // Point (310,10) is the sticker's handle, but the sticker is not selected, so nothing is
        // removed.
        assertEquals("handle of a sticker not in edit", 3, frame.getChildCount());

        // Point (200,100) is inside both the sticker and the cut-out; the sticker, on top at index
        // 2, takes the tap.
        tap(frame, 200, 100);
        assertSame(sticker, InsertBackgroundActivity.mCurrentView);
        tap(frame, 310, 10);
        assertEquals(2, frame.getChildCount());

        tap(frame, 80, 160);
        // Point (260,100) is the cut-out's top-right corner, where its delete handle is. The
        // cut-out refuses deletion with a toast.
        tap(frame, 260, 100);
        assertEquals("Not me >.<", ShadowToast.getTextOfLatestToast());
        assertEquals(2, frame.getChildCount());
    }

    @Test
    public void textBecomesAStickerOnReturnEmptyTextAddsNothingEraserGoesBack() {
        ActivityController<InsertBackgroundActivity> c = open();
        ViewGroup frame = (ViewGroup) at(c.get(), FRAME);
        // Whitespace-only text must add nothing; "Hello" adds one sticker, giving three children
        // at 244.
        for (String text : new String[] {"  ", "Hello"}) {
            at(c.get(), TEXT).performClick();
            Intent i = shadowOf(c.get()).getNextStartedActivity();
            // Robolectric does not launch the started activity, so the test builds
            // EditTextActivity from the recorded intent itself.
            EditTextActivity e = Robolectric.buildActivity(EditTextActivity.class, i).setup().get();
            ((EditText) e.findViewById(R.id.editText)).setText(text);
            e.findViewById(R.id.ok).performClick();
            assertTrue(e.isFinishing());
            // Pausing and resuming the editor imitates returning from EditTextActivity, which is
            // when the text is picked up.
            c.pause().resume();
        }
        assertEquals(3, frame.getChildCount());
        assertSame(frame.getChildAt(2), InsertBackgroundActivity.mCurrentView);
        at(c.get(), ERASER).performClick();
        // The eraser button finishes the editor, going back to the cut-out screen.
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void saveWritesThePngUnderTheAppFolderAndShareOpensIt() {
        InsertBackgroundActivity a = open().get();
        at(a, SAVE).performClick();
        File saved = new File(Globals.url);
        assertEquals(Globals.APP_NAME, saved.getParentFile().getName());
        assertTrue(saved.getName().endsWith(".png"));
        Bitmap png = BitmapFactory.decodeFile(Globals.url);
        // The frame is 320 px on this screen, and its centre (160,160) lies on the green cut-out.
        assertEquals(320, png.getWidth());
        assertEquals(Color.GREEN, png.getPixel(160, 160));
        assertEquals(Globals.url, CommonClass.ShareUri);
        assertTrue(png.sameAs(CommonClass.FinalBitmap));

        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(ShareActivity.class, share).setup().get().isFinishing());
    }

    @Test
    public void saveThatCannotWriteTellsTheUserAndOpensNoShare() throws Exception {
        InsertBackgroundActivity a = open().get();
        // A plain file named APP_NAME at the storage root blocks creating the folder there, so the
        // save has to fail.
        new File(Environment.getExternalStorageDirectory(), Globals.APP_NAME).createNewFile();
        at(a, SAVE).performClick();
        assertEquals("Cannot save the photo", ShadowToast.getTextOfLatestToast());
        // Drains every recorded start and checks that none of them is ShareActivity.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            assertNotEquals(new ComponentName(a, ShareActivity.class), i.getComponent());
    }
}
