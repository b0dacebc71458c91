/*
 * An editing screen that shows a square canvas with a background image and CommonClass.mainBitmap
 * added as a sticker. It lets the user switch between bottom panels of wallpapers, letters,
 * stickers and a text fragment, and saves the composed canvas as a JPEG. onCreate sets up the
 * Facebook SDK and ads, then bindView finds the views and fills three horizontal lists from asset
 * folders. The field pos records which panel is open: onClick sets it, and onBackPressed reads it
 * to slide that panel back out or to ask about exiting. The views and the context are static
 * fields, so the static helpers addStickerBitmap and flyOut act on the views of the most recently
 * created instance.
 */
package com.torveno.pastephoto.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torveno.pastephoto.Common.CommonClass;
import com.torveno.pastephoto.R;
import com.torveno.pastephoto.StickerView.StickerView;
import com.torveno.pastephoto.TextCreater.TextFragment;
import com.torveno.pastephoto.Utils.AddOptimization;
import com.torveno.pastephoto.Utils.CommonUtilities;
import com.torveno.pastephoto.adapter.Abc_Adapter;
import com.torveno.pastephoto.adapter.Sticker_1_Adapter;
import com.torveno.pastephoto.adapter.Wallpaper_1_recycler;
import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.appevents.AppEventsLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class GPUActivity extends AppCompatActivity implements View.OnClickListener {
    int PrevCurvePosition = 0;
    ImageView next;
    RecyclerView sticker_recycler, wallpaper_recycler, abc_recycler;
    LinearLayout toolbar_area;
    // Open panel: 0 = bottom bar, 1 = wallpapers, 2 = letters, 3 = stickers, 4 = text
    int pos = 0;
    /**
     * Set in onCreate. flyOut and flyIn load their animations through it, so they can only run
     * after an instance has been created.
     */
    private static Context mContext;
    public static StickerView stickerView;
    public static FrameLayout centre;
    /**
     * Shared by flyOut and flyIn. Each end listener clears the listener of whatever animation this
     * field holds at that moment, which is the one that just ended unless another flyOut or flyIn
     * has started since.
     */
    private static Animation animation;
    public static ImageView mainImage;
    public static RelativeLayout RL_MAIN;
    ArrayList<String> abcList;
    ArrayList<String> stickerList;
    ArrayList<String> wallpaperList;
    RelativeLayout.LayoutParams params;
    LinearLayout filter, text, abc, sticker, bottomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gpu);

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

        new AddOptimization(this);
        AddOptimization.loadAudienceAd();

        mContext = this;
        bindView();
    }

    private void bindView() {
        sticker_recycler = (RecyclerView) findViewById(R.id.sticker_recycler);
        wallpaper_recycler = (RecyclerView) findViewById(R.id.wallpaper_recycler);
        abc_recycler = (RecyclerView) findViewById(R.id.abc_recycler);

        // Runs after the three recyclers are found, because bindData attaches adapters to those
        // fields and would otherwise hit null.
        filldata();

        mainImage = (ImageView) findViewById(R.id.mainImage);
        InputStream is = null;
        try {
            is = this.getResources().getAssets().open("Background/b6.jpg");
        } catch (IOException e) {
            Log.w("EL", e);
        }
        // If the asset fails to open, is stays null and decodeStream returns null, so the image
        // view is left empty instead of the screen crashing.
        Bitmap image = BitmapFactory.decodeStream(is);
        mainImage.setImageBitmap(image);
        RL_MAIN = (RelativeLayout) findViewById(R.id.RL_MAIN);
        stickerView = (StickerView) findViewById(R.id.stickerView);
        bottomView = (LinearLayout) findViewById(R.id.bottomView);
        toolbar_area = (LinearLayout) findViewById(R.id.toolbar_area);
        filter = (LinearLayout) findViewById(R.id.filter);
        filter.setOnClickListener(this);
        text = (LinearLayout) findViewById(R.id.text);
        text.setOnClickListener(this);
        abc = (LinearLayout) findViewById(R.id.abc);
        abc.setOnClickListener(this);
        sticker = (LinearLayout) findViewById(R.id.sticker);
        sticker.setOnClickListener(this);
        // CommonClass.mainBitmap must already be set by whatever screen opened this one; it
        // becomes the first sticker on the canvas.
        stickerView.addSticker(CommonClass.mainBitmap);
        centre = (FrameLayout) findViewById(R.id.centre);
        // The drawing cache is enabled here so that the next button can later copy centre's pixels
        // through getDrawingCache.
        centre.setDrawingCacheEnabled(true);
        centre.buildDrawingCache();
        next = (ImageView) findViewById(R.id.next);
        next.setVisibility(View.VISIBLE);
        next.setOnClickListener(this);
        // params must be built before use; it makes centre a square of displayWidth by
        // displayWidth, centred in its parent. For example, a display width of 1080 gives a 1080
        // by 1080 canvas.
        setParams();
        centre.setLayoutParams(params);
        // The text editor lives inside RL_MAIN, whose visibility the text button and the back
        // press at pos 4 toggle.
        getSupportFragmentManager().beginTransaction().replace(R.id.RL_MAIN, new TextFragment()).commit();
    }

    private void filldata() {
        stickerList = new ArrayList<>();
        abcList = new ArrayList<>();
        wallpaperList = new ArrayList<>();
        // Each entry is the asset-relative path, ready for the adapters to open.
        stickerList = listAssetFiles("Sticker");
        wallpaperList = listAssetFiles("Background");
        abcList = listAssetFiles("ABC");
        bindData();
    }

    private void bindData() {
        // Each list gets its own single-row horizontal manager, because a layout manager can only
        // be attached to one RecyclerView.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        GridLayoutManager layoutManager2 = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        GridLayoutManager layoutManager1 = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        sticker_recycler.setLayoutManager(layoutManager);
        wallpaper_recycler.setLayoutManager(layoutManager2);
        abc_recycler.setLayoutManager(layoutManager1);
        Abc_Adapter abc_adapter = new Abc_Adapter(this, abcList);
        Sticker_1_Adapter sticker_1_adapter = new Sticker_1_Adapter(this, stickerList);
        Wallpaper_1_recycler wallpaper_1_recycler = new Wallpaper_1_recycler(this, wallpaperList);
        abc_recycler.setAdapter(abc_adapter);
        sticker_recycler.setAdapter(sticker_1_adapter);
        wallpaper_recycler.setAdapter(wallpaper_1_recycler);
    }

    private void setParams() {
        params = new RelativeLayout.LayoutParams(CommonClass.displayWidth, CommonClass.displayWidth);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    /**
     * Static so that other classes can add a bitmap without holding this activity; it targets
     * whichever sticker view was bound last.
     */
    public static void addStickerBitmap(Bitmap bitmap) {
        stickerView.addSticker(bitmap);
    }

    public static void startWithUri(Context context, Uri _uri) {
        Intent intent = new Intent(context, GPUActivity.class);
        intent.setData(_uri);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The text panel appears at once, with no slide animation, unlike the other panels.
        if (i == R.id.text) {
            RL_MAIN.setVisibility(View.VISIBLE);
            pos = 4;
        } else if (i == R.id.next) {
            // generateRandomName gives a number from 100000 to 1000000 inclusive, so names look
            // like IMG_345678.JPEG. A repeated number reuses the same file name.
            String filepath = "IMG_" + generateRandomName(100000, 1000000) + ".JPEG";
            // The cache bitmap is copied into an immutable ARGB_8888 bitmap so the saved image
            // does not depend on the view's cache.
            CommonClass.FinalBitmap = centre.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
            saveImageToSD(CommonClass.FinalBitmap, filepath, Bitmap.CompressFormat.JPEG);
        } else if (i == R.id.filter) {
            // The bottom bar slides out first, then the wallpaper list slides in. pos = 1 lets a
            // back press reverse this.
            flyOut(bottomView, wallpaper_recycler);
            pos = 1;
        } else if (i == R.id.sticker) {
            flyOut(bottomView, sticker_recycler);
            pos = 3;
        } else if (i == R.id.abc) {
            flyOut(bottomView, abc_recycler);
            pos = 2;
        }
    }

    /**
     * Draws v at its current size into a new bitmap. v must already be laid out, because a zero
     * width or height makes createBitmap throw.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        v.draw(c);
        return b;
    }

    /**
     * Writes bmp to external storage under CommonClass.realPath, opens ShareActivity, registers
     * the file with MediaStore and closes this screen. Returns the file path, or "" when the file
     * can't be written (the user is told) or one of the caught exceptions occurs.
     */
    public String saveImageToSD(Bitmap bmp, String filename, Bitmap.CompressFormat format) {
        try {
            String extr = Environment.getExternalStorageDirectory().toString();
            FileOutputStream fos = null;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The whole image is compressed in memory at quality 100 before any file is opened.
            bmp.compress(format, 100, bytes);
            File dir = new File(extr + CommonClass.realPath);
            // ShareUri is set before writing, so it holds the path even when the save later fails.
            CommonClass.ShareUri = dir.toString() + "/" + filename;
            if (!dir.exists())
                dir.mkdirs();
            File file = new File(dir, filename);
            try {
                // A failure here is only logged, because opening the FileOutputStream below
                // creates the file anyway.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fos = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "Cannot save the photo", Toast.LENGTH_SHORT).show();
                return "";
            }
            try {
                fos.write(bytes.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Cannot save the photo", Toast.LENGTH_SHORT).show();
                return "";
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            CommonClass.FinalBitmap = bmp;
            Intent i = new Intent(this, ShareActivity.class);
            // This path joins realPath and filename with no separator, while ShareUri inserts a
            // slash, so the two agree only when realPath ends with a slash.
            i.putExtra("FinalURI", extr + CommonClass.realPath + filename);
            startActivity(i);
            ContentValues image = new ContentValues();
            image.put("title", filename);
            image.put("_display_name", filename);
            image.put("description", filename);
            // date_added and date_modified are in seconds, while datetaken is in milliseconds, as
            // the MediaStore columns expect.
            image.put("date_added", System.currentTimeMillis() / 1000);
            image.put("datetaken", System.currentTimeMillis());
            image.put("date_modified", System.currentTimeMillis() / 1000);
            image.put("mime_type", "image/jpeg");
            image.put("orientation", 0);
            File parent = file.getParentFile();
            String path = parent.toString().toLowerCase();
            String name = parent.getName().toLowerCase();
            // The bucket is keyed by the hash of the lowercased parent folder path, so every file
            // saved to the same folder lands in one gallery bucket.
            image.put("bucket_id", path.hashCode());
            image.put("bucket_display_name", name);
            image.put("_size", file.length());
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
            // This screen closes after ShareActivity has been started and the media entry has been
            // inserted. The caller in onClick ignores the returned path.
            finish();
            return file.getPath();
        } catch (NullPointerException e) {
            Log.e("error", "Save to disk");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    private int generateRandomName(int LowerLimit, int UpperLimit) {
        Random random = new Random();
        // nextInt(n) returns 0 to n-1. For 100000 and 1000000, nextInt(900001) gives 0 to 900000,
        // and adding 100000 gives 100000 to 1000000, both ends included.
        return random.nextInt(UpperLimit - LowerLimit + 1) + LowerLimit;
    }

    @Override
    public void onBackPressed() {
        // With no panel open, the user is asked to confirm exiting. Otherwise the open panel is
        // undone and pos returns to 0.
        switch (pos) {
            case 0:
                new AlertDialog.Builder(this)
                        .setTitle("Really Exit?")
                        .setMessage("Are you sure you want to exit?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // This screen is closed and MainActivity is started in its place.
                                finish();
                                startActivity(new Intent(GPUActivity.this, MainActivity.class));
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();

                break;
            case 1:
                flyOut(wallpaper_recycler, bottomView);
                pos = 0;
                break;
            case 2:
                flyOut(abc_recycler, bottomView);
                pos = 0;
                break;
            case 3:
                flyOut(sticker_recycler, bottomView);
                pos = 0;
                break;
            case 4:
                RL_MAIN.setVisibility(View.GONE);
                pos = 0;
                break;
        }
    }

    private ArrayList<String> listAssetFiles(String path) {
        ArrayList<String> result = new ArrayList<>();
        String[] list;
        try {
            list = getAssets().list(path);
            // Each file name is prefixed with its folder, so "a.png" under "ABC" becomes
            // "ABC/a.png". A missing folder or an IOException gives an empty list.
            if (list.length > 0) {
                for (String file : list) {
                    result.add(path + "/" + file);
                }
            }
        } catch (IOException ignored) {
        }
        return result;
    }

    /**
     * Plays the exit animation on view. When it ends, view is hidden, and viewFlyIn is made
     * visible and plays the entry animation. Calls run from panel to bar or from bar to panel,
     * always in pairs with the reverse call.
     */
    public static void flyOut(final View view, final View viewFlyIn) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation aniamtion) {
            }

            public void onAnimationRepeat(Animation aniamtion) {
            }

            public void onAnimationEnd(Animation aniamtion) {
                // The listener is detached so that this end handler cannot fire again if the
                // animation object is reused.
                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);
                flyIn(viewFlyIn);
                viewFlyIn.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Only animates the view. flyOut's end handler sets the view visible right after this call.
     */
    private static void flyIn(final View view) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation aniamtion) {
            }

            public void onAnimationRepeat(Animation aniamtion) {
            }

            public void onAnimationEnd(Animation aniamtion) {
                animation.setAnimationListener(null);
                view.clearAnimation();
            }
        });
    }

    /**
     * The result has the size of content. overlay is drawn at the top-left corner without scaling,
     * so any part beyond content's bounds is clipped.
     */
    public Bitmap combineImages(Bitmap content, Bitmap overlay) {
        int width, height;
        width = content.getWidth();
        height = content.getHeight();
        Bitmap cs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas comboImage = new Canvas(cs);
        comboImage.drawBitmap(content, 0f, 0f, null);
        comboImage.drawBitmap(overlay, 0f, 0f, null);
        return cs;
    }
}
