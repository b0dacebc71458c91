/*
 * Builds a text sticker: the user types into an EditText, picks a font from a horizontal list of
 * asset fonts, sets color with a slider, sets size with a seekbar, and chooses one of four styles
 * with toggle rows. Each style toggle rebuilds the typeface from the font at the shared AdapterPos
 * index. On OK, the stick_text container is drawn into a bitmap after a delay, cropped to its
 * non-transparent area after a second delay, and passed to GPUActivity as a sticker before the
 * overlay RL_MAIN is hidden. editText, stick_text, AdapterPos and the captured bitmap are static,
 * so they are shared across instances and reachable from other classes.
 */
package com.torveno.pastephoto.TextCreater;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.torveno.pastephoto.R;
import com.torveno.pastephoto.activity.GPUActivity;
import com.torveno.pastephoto.adapter.ClgTextFontsAdapter;
import com.github.naz013.colorslider.ColorSlider;

import java.io.IOException;
import java.util.ArrayList;

import static android.graphics.BitmapFactory.decodeResource;

public class TextFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    RecyclerView fonts;
    /**
     * Static and reassigned in each bindView, so it points at the view of the most recently
     * created instance of this fragment.
     */
    public static EditText editText;
    LinearLayout ll_bold, ll_normal, ll_bold_italic, ll_italic;
    ImageView img_square;
    ImageView bold, italic, bold_italic, normal;
    /**
     * Index into fontsList read by every style toggle; it must stay within the list's size or
     * fontsList.get throws.
     */
    public static int AdapterPos = 0;
    SeekBar seekbar;
    FrameLayout MainContainer;
    /**
     * After any click at most one of these is true: switching a style on clears the other three,
     * and switching it off clears only itself.
     */
    boolean flag_bold = false, flag_italic = false, flag_bold_italic = false, flag_normal = false;
    ArrayList<String> fontsList;
    FrameLayout ok_btn, cancel_btn;
    static LinearLayout stick_text;
    ColorSlider color_slider;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_text, container, false);

        // Initialised before binding; bindData replaces it with the asset listing.
        fontsList=new ArrayList<>();
        bindView(view);

        return view;
    }

    private void bindView(View view)
    {
        editText = (EditText) view.findViewById(R.id.editText);
        ll_bold = (LinearLayout) view.findViewById(R.id.ll_bold);
        ll_italic = (LinearLayout) view.findViewById(R.id.ll_italic);
        ll_bold_italic = (LinearLayout) view.findViewById(R.id.ll_bold_italic);
        ll_normal = (LinearLayout) view.findViewById(R.id.ll_normal);
        stick_text = (LinearLayout) view.findViewById(R.id.stick_text);
        bold = (ImageView) view.findViewById(R.id.bold);
        italic = (ImageView) view.findViewById(R.id.italic);
        bold_italic = (ImageView) view.findViewById(R.id.bold_italic);
        normal = (ImageView) view.findViewById(R.id.normal);
        fonts = (RecyclerView) view.findViewById(R.id.fonts);
        seekbar = (SeekBar) view.findViewById(R.id.seekbar);
        ok_btn = (FrameLayout) view.findViewById(R.id.ok_btn);
        cancel_btn = (FrameLayout) view.findViewById(R.id.cancel_btn);
        color_slider=(ColorSlider)view.findViewById(R.id.color_slider);
        // Each slider change recolors the typed text at once.
        color_slider.setListener(new ColorSlider.OnColorSelectedListener() {
            @Override
            public void onColorChanged(int position, int color) {
                editText.setTextColor(color);
            }
        });

        ll_bold.setOnClickListener(this);
        ll_normal.setOnClickListener(this);
        ll_bold_italic.setOnClickListener(this);
        ll_italic.setOnClickListener(this);
        ok_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);

        seekbar.setOnSeekBarChangeListener(this);

        // Runs after fonts has been found, since bindData configures that RecyclerView.
        bindData();
    }

    private void bindData() {
        // Span count 1 with HORIZONTAL lays the fonts out as a single scrolling row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false);
        fonts.setLayoutManager(layoutManager);
        // Each entry is the folder name joined to the file name, e.g. an asset fonts/a.ttf becomes
        // "fonts/a.ttf", which is the form Typeface.createFromAsset takes in onClick.
        fontsList = listAssetFiles("fonts");
        ClgTextFontsAdapter adapter = new ClgTextFontsAdapter(fontsList, getActivity());
        fonts.setAdapter(adapter);
    }


    /**
     * Returns path-prefixed asset names, or an empty list when the folder has no entries or
     * listing throws IOException.
     */
    private ArrayList<String> listAssetFiles(String path) {
        ArrayList<String> paths=new ArrayList<>();
        try {
            String[] list = getActivity().getAssets().list(path);
            if (list.length > 0) {
                // This is a folder
                for (String file : list) {
                    paths.add(path+"/"+file);
                }
            }
        } catch (IOException e) {
            return paths;
        }
        return paths;
    }

    /**
     * The view must already be laid out with a non-zero size, because Bitmap.createBitmap rejects
     * a zero width or height; it is laid out again at its own bounds and then drawn into a new
     * ARGB_8888 bitmap.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap( v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888 );
        Canvas c = new Canvas(b);
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        v.draw(c);
        return b;
    }
    /**
     * Holds the captured sticker between the two delayed runnables in onClick.
     */
    static Bitmap bitmap;
    /**
     * Crops to the bounding box of pixels whose value differs from Color.TRANSPARENT (0), scanning
     * left columns, top rows, right columns and bottom rows in turn. Example: a 10x8 bitmap with
     * content only at (3,2) and (6,5) gives firstX 3, firstY 2, lastX 6, lastY 5, so a 4x4 result.
     * A fully transparent source leaves the defaults and the whole bitmap is returned.
     */
    static Bitmap trim(Bitmap source) {
        int firstX = 0, firstY = 0;
        int lastX = source.getWidth() - 1;
        int lastY = source.getHeight() - 1;
        int[] pixels = new int[source.getWidth() * source.getHeight()];
        source.getPixels(pixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
        outer:
        for(int x = 0; x < source.getWidth(); x++) {
            for(int y = 0; y < source.getHeight(); y++) {
                if(pixels[x + y * source.getWidth()] != Color.TRANSPARENT) {
                    firstX = x;
                    break outer;
                }
            }
        }
        // Columns left of firstX are already known empty, so each row is scanned from firstX.
        outer:
        for(int y = 0; y < source.getHeight(); y++) {
            for(int x = firstX; x < source.getWidth(); x++) {
                if(pixels[x + y * source.getWidth()] != Color.TRANSPARENT) {
                    firstY = y;
                    break outer;
                }
            }
        }
        // The right and bottom scans stop at firstX and firstY, since nothing lies before those
        // bounds.
        outer:
        for(int x = source.getWidth() - 1; x >= firstX; x--) {
            for(int y = source.getHeight() - 1; y >= firstY; y--) {
                if(pixels[x + y * source.getWidth()] != Color.TRANSPARENT) {
                    lastX = x;
                    break outer;
                }
            }
        }
        outer:
        for(int y = source.getHeight() - 1; y >= firstY; y--) {
            for(int x = source.getWidth() - 1; x >= firstX; x--) {
                if(pixels[x + y * source.getWidth()] != Color.TRANSPARENT) {
                    lastY = y;
                    break outer;
                }
            }
        }
        // The bounds are inclusive, hence the +1 on width and height.
        return Bitmap.createBitmap(source, firstX, firstY, lastX - firstX + 1, lastY - firstY + 1);
    }

    /**
     * The four style rows act as exclusive toggles, the OK button captures and hands off the
     * sticker, and cancel only hides the overlay.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bold:
                // Switching bold off falls back to NORMAL; the other flags are already false at
                // this point.
                if (flag_bold) {
                    // The typeface is loaded from the asset again on every click, using whatever
                    // font AdapterPos currently selects.
                    Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontsList.get(AdapterPos));
                    editText.setTypeface(tf, Typeface.NORMAL);
                    bold.setImageBitmap(decodeResource(getResources(), R.drawable.off_switch));
                    flag_bold = false;
                } else {
                    Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontsList.get(AdapterPos));
                    editText.setTypeface(tf, Typeface.BOLD);
                    bold.setImageBitmap(decodeResource(getResources(), R.drawable.on_switch));
                    bold_italic.setImageBitmap(decodeResource(getResources(), R.drawable.off_switch));
                    italic.setImageBitmap(decodeResource(getResources(), R.drawable.off_switch));
                    normal.setImageBitmap(decodeResource(getResources(), R.drawable.off_switch));
                    flag_bold = true;
                    flag_italic = false;
                    flag_bold_italic = false;
                    flag_normal = false;
                }

                break;

            case R.id.ll_italic:
                if (flag_italic) {
                    Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontsList.get(AdapterPos));
                    editText.setTypeface(tf, Typeface.NORMAL);
                    italic.setImageBitmap(decodeResource(getResources(), R.drawable.off_switch));
                    flag_italic = false;
                } else {
                    Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontsList.get(AdapterPos));
                    editText.setTypeface(tf, Typeface.ITALIC);
                    italic.setImageBitmap(decodeResource(getResources(), R.drawable.on_switch));
                    bold.setImageBitmap(decodeResource(getResources(), R.drawable.off_switch));
                    bold_italic.setImageBitmap(decodeResource(getResources(), R.drawable.off_switch));
                    normal.setImageBitmap(decodeResource(getResources(), R.drawable.off_switch));
                    flag_italic = true;
                    flag_bold_italic = false;
                    flag_bold = false;
                    flag_normal = false;
                }


                break;

            case R.id.ll_bold_italic:
                if (flag_bold_italic) {
                    Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontsList.get(AdapterPos));
                    editText.setTypeface(tf, Typeface.NORMAL);
                    bold_italic.setImageBitmap(decodeResource(getResources(), R.drawable.off_switch));
                    flag_bold_italic = false;
                } else {
                    Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontsList.get(AdapterPos));
                    editText.setTypeface(tf, Typeface.BOLD_ITALIC);
                    bold_italic.setImageBitmap(decodeResource(getResources(), R.drawable.on_switch));
                    bold.setImageBitmap(decodeResource(getResources(), R.drawable.off_switch));
                    italic.setImageBitmap(decodeResource(getResources(), R.drawable.off_switch));
                    normal.setImageBitmap(decodeResource(getResources(), R.drawable.off_switch));
                    flag_bold_italic = true;
                    flag_bold = false;
                    flag_normal = false;
                    flag_italic = false;
                }

                break;


            // Switching normal off only changes the icon and flag; the text keeps its NORMAL
            // typeface.
            case R.id.ll_normal:
                if (flag_normal) {
                    normal.setImageBitmap(decodeResource(getResources(), R.drawable.off_switch));
                    flag_normal = false;
                } else {
                    Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontsList.get(AdapterPos));
                    editText.setTypeface(tf, Typeface.NORMAL);
                    normal.setImageBitmap(decodeResource(getResources(), R.drawable.on_switch));
                    italic.setImageBitmap(decodeResource(getResources(), R.drawable.off_switch));
                    bold.setImageBitmap(decodeResource(getResources(), R.drawable.off_switch));
                    bold_italic.setImageBitmap(decodeResource(getResources(), R.drawable.off_switch));
                    flag_normal = true;
                    flag_bold = false;
                    flag_italic = false;
                    flag_bold_italic = false;
                }


                break;

            case R.id.ok_btn:

                // Turns on the drawing cache of stick_text before the delayed capture.
                stick_text.setDrawingCacheEnabled(true);
                stick_text.buildDrawingCache();

                // Capture runs 500 ms later on the current thread's looper, and cropping plus
                // hand-off another 500 ms after that, so the sticker arrives about one second
                // after the tap.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // On the first capture the rendering is passed through
                        // Bitmap.createBitmap; later captures store the rendering directly.
                        if(bitmap==null)
                        {
                            bitmap = Bitmap.createBitmap(loadBitmapFromView(stick_text));
                        }
                        else
                        {
                            bitmap = loadBitmapFromView(stick_text);
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Replaces the stored bitmap with its cropped copy so only the
                                // drawn text area becomes the sticker.
                                bitmap=trim(bitmap);

                                // The overlay is hidden only after the sticker has been handed
                                // over.
                                GPUActivity.addStickerBitmap(bitmap);
                                GPUActivity.RL_MAIN.setVisibility(View.GONE);
                            }
                        },500);
                    }
                },500);

                break;

            // Hides the overlay without capturing anything, leaving the typed text and style in
            // place.
            case R.id.cancel_btn:
                GPUActivity.RL_MAIN.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The progress value is used directly as the text size in scaled pixels, so progress 0
        // gives size 0 and the text disappears.
        editText.setTextSize(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
