/*
 * The home screen. It stores the display size in CommonClass, and each of its two buttons starts
 * the system image picker with its own request code. onActivityResult tells the two results apart
 * by that code. A paste decodes the picked image into CommonClass.mainBitmap before handing the
 * URI to GPUActivity. A cut-out passes only the URI to MainActivity1, which decodes the image
 * itself.
 */
package com.torveno.pastephoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.torveno.pastephoto.Common.CommonClass;
import com.torveno.pastephoto.R;

import java.io.FileNotFoundException;

/** Home: "Paste" and "Cut out" each pick a photo from the gallery and open their editor. */
public class MainActivity extends Activity {

    private static final int PICK_PASTE = 1;
    private static final int PICK_CUT_OUT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Stored statically each time this screen is created, before either editor can be opened.
        CommonClass.displayWidth = metrics.widthPixels;
        CommonClass.displayHeight = metrics.heightPixels;

        findViewById(R.id.paste).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPhoto(PICK_PASTE);
            }
        });
        findViewById(R.id.cutOut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPhoto(PICK_CUT_OUT);
            }
        });
    }

    private void pickPhoto(int requestCode) {
        startActivityForResult(new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result with no intent, leaves the screen unchanged.
        if (resultCode != RESULT_OK || data == null)
            return;
        Uri uri = data.getData();
        if (requestCode == PICK_PASTE) {
            try {
                // Decoded before startWithUri is called; if the stream cannot be opened, a toast
                // is shown and the editor is not started.
                CommonClass.mainBitmap = BitmapFactory.decodeStream(
                        getContentResolver().openInputStream(uri));
            } catch (FileNotFoundException e) {
                Toast.makeText(this, "Cannot open the photo", Toast.LENGTH_SHORT).show();
                return;
            }
            GPUActivity.startWithUri(this, uri);
        } else if (requestCode == PICK_CUT_OUT) {
            startActivity(new Intent(this, MainActivity1.class).setData(uri));
        }
    }
}
