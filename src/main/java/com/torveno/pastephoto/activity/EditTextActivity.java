/*
 * Turns typed text into an image file. The OK handler trims the text and, when anything is left,
 * draws it in black at a fixed size onto a bitmap sized to the text. It writes that bitmap as a
 * PNG to external storage and then raises the static isTextOK flag in InsertBackgroundActivity.
 * The screen closes either way, and the flag is raised only after the stream has been written and
 * closed.
 */
package com.torveno.pastephoto.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.torveno.pastephoto.R;

/**
 * Text for the cut-out editor: OK draws the typed text into a PNG that InsertBackgroundActivity
 * adds as a sticker in its onResume. Empty text only closes this screen.
 */
public class EditTextActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_text);

        final EditText editText = (EditText) findViewById(R.id.editText);
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty: for example, three spaces
                // give length 0, and nothing is saved.
                String text = editText.getText().toString().trim();
                if (text.length() > 0) {
                    saveText(text);
                }
                finish();
            }
        });
    }

    private void saveText(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(80);
        paint.setColor(Color.BLACK);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Width is the measured advance and height spans the font's top to bottom, both rounded up
        // so that fractional sizes still fit in whole pixels.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)),
                (int) Math.ceil(metrics.bottom - metrics.top), Bitmap.Config.ARGB_8888);
        // metrics.top is negative, so a baseline at -top puts the font's highest extent at row 0;
        // for example, a top of -74 puts the baseline at y 74.
        new Canvas(bitmap).drawText(text, 0, -metrics.top, paint);
        try {
            FileOutputStream out = new FileOutputStream(new File(
                    Environment.getExternalStorageDirectory(), "temporary_new_cut_out_text_tai.png"));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            InsertBackgroundActivity.isTextOK = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
