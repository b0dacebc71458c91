/*
 * Robolectric tests for the paste editor, plus helpers that the text-panel tests reuse. open
 * follows the home's Paste path with a 60 by 60 red bitmap in CommonClass.mainBitmap. It then
 * builds, shows and idles GPUActivity from the intent that startWithUri fired. The tests cover the
 * pickers and the exit dialog, deleting a sticker through its handle, saving with Next, and the
 * toast shown when the save folder is blocked.
 */
package com.torveno.pastephoto.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.torveno.pastephoto.Common.CommonClass;
import com.torveno.pastephoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GPUActivityTest {

    /** Opens the editor the way the home's "Paste" does, with a red photo. */
    public static GPUActivity open() {
        Activity home = Robolectric.setupActivity(MainActivity.class);
        // Set before startWithUri, in the same order MainActivity uses after decoding a picked
        // photo.
        CommonClass.mainBitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        CommonClass.mainBitmap.eraseColor(Color.RED);
        GPUActivity.startWithUri(home, Uri.parse("content://media/photo/1"));
        // Built from the intent the home activity started, so GPUActivity receives exactly what
        // startWithUri put into it.
        GPUActivity a = Robolectric.buildActivity(GPUActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
        idle();
        return a;
    }

    public static void idle() {
        // Runs main-looper tasks due within the next second, which covers work posted after
        // clicks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static Bitmap shown() {
        return ((BitmapDrawable) GPUActivity.mainImage.getDrawable()).getBitmap();
    }

    /** Opens a picker from its button, taps its second item, then Back returns to the bar. */
    private static void pick(GPUActivity a, int button, int recycler) {
        a.findViewById(button).performClick();
        idle();
        RecyclerView rv = a.findViewById(recycler);
        assertEquals(View.VISIBLE, rv.getVisibility());
        // While a picker is open its recycler is shown and bottomView is gone; Back must reverse
        // both.
        assertEquals(View.GONE, a.findViewById(R.id.bottomView).getVisibility());
        // Child 1 is the second item, which the wallpaper check compares with the second asset
        // listed under Background.
        rv.getChildAt(1).performClick();
        a.onBackPressed();
        idle();
        assertEquals(View.GONE, rv.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottomView).getVisibility());
    }

    @Test
    public void pickersAddLettersStickersAndWallpaperThenBackAsksToExit() throws Exception {
        GPUActivity a = open();
        // Before any pick, the background shows the b6.jpg asset and exactly one sticker is
        // present.
        assertTrue(shown().sameAs(CommonClass.getBitmapFromAsset(a, "Background/b6.jpg")));
        assertEquals(1, GPUActivity.stickerView.getChildCount());

        pick(a, R.id.filter, R.id.wallpaper_recycler);
        String second = "Background/" + a.getAssets().list("Background")[1];
        assertTrue(shown().sameAs(CommonClass.getBitmapFromAsset(a, second)));
        pick(a, R.id.abc, R.id.abc_recycler);
        pick(a, R.id.sticker, R.id.sticker_recycler);
        // The wallpaper pick adds no sticker, while the letter and sticker picks add one each: 1 +
        // 2 = 3.
        assertEquals(3, GPUActivity.stickerView.getChildCount());

        // Back with no picker open shows a dialog; its positive button finishes the editor and
        // starts MainActivity.
        a.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theStickerInEditIsDeletedByItsHandle() {
        open();
        int c = CommonClass.displayWidth / 2;
        // The down lands 30 pixels right of and above the centre c, within reach of the delete
        // handle of the only sticker, which is in edit, so the count drops to 0.
        GPUActivity.stickerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, c + 30, c - 30, 0));
        assertEquals(0, GPUActivity.stickerView.getChildCount());
    }

    @Test
    public void nextSavesTheSquareAsJpegAndOpensShare() throws Exception {
        GPUActivity a = open();
        // Whole seconds, the unit of the date_added column, so the two checks bracket the time of
        // the insert.
        long before = System.currentTimeMillis() / 1000;
        a.findViewById(R.id.next).performClick();
        ContentValues image = shadowOf(a.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertTrue(image.getAsLong("date_added") >= before);
        assertTrue(image.getAsLong("date_added") <= System.currentTimeMillis() / 1000);

        File dir = new File(Environment.getExternalStorageDirectory() + CommonClass.realPath);
        File[] files = dir.listFiles();
        // Exactly one file must be in the CommonClass.realPath folder after one save.
        assertEquals(1, files.length);
        // The name is IMG_ followed by six or seven digits and an upper-case .JPEG extension.
        assertTrue(files[0].getName().matches("IMG_\\d{6,7}\\.JPEG"));
        assertEquals(files[0].getPath(), CommonClass.ShareUri);
        byte[] jpeg = Files.readAllBytes(files[0].toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the bytes are JPEG, whatever the
        // extension says.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // The saved image is a square displayWidth pixels on each side, red at its centre.
        assertEquals(CommonClass.displayWidth, CommonClass.FinalBitmap.getWidth());
        assertEquals(CommonClass.displayWidth, CommonClass.FinalBitmap.getHeight());
        int mid = CommonClass.displayWidth / 2;
        assertEquals(Color.RED, CommonClass.FinalBitmap.getPixel(mid, mid));
        assertEquals(ShareActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void nextTellsTheUserAndStaysWhenTheFileCannotBeWritten() throws Exception {
        GPUActivity a = open();
        File notADir = new File(Environment.getExternalStorageDirectory() + CommonClass.realPath);
        notADir.getParentFile().mkdirs();
        notADir.createNewFile(); // a file where the folder should be: the JPEG can't be opened
        a.findViewById(R.id.next).performClick();
        // A failed write shows this toast, starts no activity and keeps the editor open.
        assertEquals("Cannot save the photo", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }
}
