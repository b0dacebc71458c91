/*
 * Builds an editing screen that places a cut-out image as a movable sticker over a square
 * background, lets the user change that background from asset images, the gallery or a picked
 * color, add more stickers or rendered text, and save the composed square as a PNG. onCreate sizes
 * every control from the screen width and height, which it keeps in static fields, then fills a
 * width-by-width frame with the background ImageView and the cut-out sticker. Two horizontal lists
 * share the lower area, and the tab buttons toggle which one is visible. Static fields carry state
 * across screens: mCurrentView marks the sticker in edit mode, isTextOK tells onResume to load a
 * text image, and the saved bitmap and its path go to CommonClass before ShareActivity starts.
 */
package com.torveno.pastephoto.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torveno.pastephoto.Common.CommonClass;
import com.torveno.pastephoto.R;
import com.torveno.pastephoto.parser.Globals;
import com.torveno.pastephoto.view.BubbleTextView;
import com.torveno.pastephoto.view.HorizontalListView;
import com.torveno.pastephoto.view.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import yuku.ambilwarna.AmbilWarnaDialog;

public class InsertBackgroundActivity extends Activity {

	public static final String LINK_PHOTO = "link_photo_es";

	private static final int SELECT_PICTURE = 1;
	private String selectedImagePath;

	private Button buttonSticker;
	private Button buttonBackground;
	private Button buttonText;
	private Button buttonBackEditor;
	private Button buttonSave;
	private Button buttonColor;

	private TextView titleBackground;
	private TextView titleSpace;
	private TextView titleRemove;
	
	private Button buttonShare;
	private Button buttonGallery;

	public HorizontalListView listview;
	public HorizontalListView listSticker;

	public ImageView imageViewBackground;
	private FrameLayout frameLayoutSticker;
	private ArrayList<View> mViews;

	/**
	 * Static holder for the last captured bitmap; both getBitmapFromView and the save button
	 * overwrite it.
	 */
	public static Bitmap returnedBitmap;

	private boolean isBackground = true;

	private String linkSave = "";

	ProgressDialog savingProcessing;
	TextView textViewTitle;

	/**
	 * Both adapters are created with the activity, and each getView call reads assets through the
	 * outer instance.
	 */
	private BaseAdapter mAdapter = new BackgroundAdapter();
	private BaseAdapter mAdapterSticker = new StickerAdapter();

	// Storage Permissions
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	/**
	 * Read and write storage are requested together whenever write access is missing.
	 */
	private static String[] PERMISSIONS_STORAGE = {
			android.Manifest.permission.READ_EXTERNAL_STORAGE,
			android.Manifest.permission.WRITE_EXTERNAL_STORAGE };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, so the title bar is removed here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Display display = getWindowManager().getDefaultDisplay();
		// The Display getters give the display size in pixels, and every later position and size
		// is derived from these two static fields.
		width = display.getWidth();
		height = display.getHeight();

		setContentView(R.layout.activity_insert_background);

		verifyStoragePermissions(this);

		layoutMain = (FrameLayout) findViewById(R.id.ln1);

		buttonSticker = new Button(this);
		// Each toolbar cell is a quarter of the screen wide with a 3:4 height. With a width of
		// 1080 that is 270 by 202, because integer division gives 1080/4*3/4 = 810/4 = 202.
		buttonSticker.setLayoutParams(new LinearLayout.LayoutParams(width / 4,
				width / 4 * 3 / 4));
		buttonSticker.setBackgroundResource(R.drawable.button_sticker_insert);
		buttonSticker.setX(width / 2);
		// The bottom row sits flush with the screen bottom, with background, text, sticker and
		// color at x = 0, width/4, width/2 and width*3/4.
		buttonSticker.setY(height - width / 4 * 3 / 4);
		buttonSticker.setOnClickListener(new StickerTabClickListener());

		buttonBackground = new Button(this);
		buttonBackground.setLayoutParams(new LinearLayout.LayoutParams(
				width / 4, width / 4 * 3 / 4));
		buttonBackground.setBackgroundResource(R.drawable.button_bg_insert);
		buttonBackground.setX(0);
		buttonBackground.setY(height - width / 4 * 3 / 4);
		buttonBackground.setOnClickListener(new BackgroundTabClickListener());

		buttonText = new Button(this);
		buttonText.setLayoutParams(new LinearLayout.LayoutParams(width / 4,
				width / 4 * 3 / 4));
		buttonText.setBackgroundResource(R.drawable.button_text_insert);
		buttonText.setX(width / 4);
		buttonText.setY(height - width / 4 * 3 / 4);
		buttonText.setOnClickListener(new TextClickListener());

		buttonBackEditor = new Button(this);
		buttonBackEditor.setLayoutParams(new LinearLayout.LayoutParams(
				width / 4, width / 4 * 3 / 4));
		buttonBackEditor.setBackgroundResource(R.drawable.button_eraser_insert);
		buttonBackEditor.setX(0);
		// In the top row, back is at the left corner, the two titles are in the middle and save is
		// at the right edge.
		buttonBackEditor.setY(0);
		buttonBackEditor.setOnClickListener(new BackClickListener());

		titleBackground = new TextView(this);
		titleBackground.setLayoutParams(new LinearLayout.LayoutParams((int) (width / 3.5), width / 4 * 3 / 4));
		titleBackground.setGravity(Gravity.CENTER);
		titleBackground.setSingleLine(true);
		titleBackground.setX(width / 4);
		titleBackground.setY(0);
		titleBackground.setText("Background");
		titleBackground.setTextSize(18);
		titleBackground.setTextColor(Color.RED);

		titleSpace = new TextView(this);
		titleSpace.setLayoutParams(new LinearLayout.LayoutParams(
				width / 4, width / 4 * 3 / 4));
		titleSpace.setGravity(Gravity.CENTER);
		titleSpace.setSingleLine(true);
		titleSpace.setX(width / 3);
		titleSpace.setY(0);
		titleSpace.setText("  ");
		titleSpace.setTextColor(Color.RED);

		titleRemove = new TextView(this);
		titleRemove.setLayoutParams(new LinearLayout.LayoutParams(
				width / 4, width / 4 * 3 / 4));
		titleRemove.setGravity(Gravity.CENTER);
		titleRemove.setSingleLine(true);
		titleRemove.setX(width / 2);
		titleRemove.setY(0);
		titleRemove.setText("Remove");
		titleRemove.setTextSize(18);
		titleRemove.setTextColor(Color.RED);

		buttonSave = new Button(this);
		buttonSave.setLayoutParams(new LinearLayout.LayoutParams(width / 4,
				width / 4 * 3 / 4));
		buttonSave.setBackgroundResource(R.drawable.button_save_insert);
		buttonSave.setX(width * 3 / 4);
		buttonSave.setY(0);
		buttonSave.setOnClickListener(new SaveClickListener());

		buttonColor = new Button(this);
		buttonColor.setLayoutParams(new LinearLayout.LayoutParams(width / 4,
				width / 4 * 3 / 4));
		buttonColor.setBackgroundResource(R.drawable.button_color_insert);
		buttonColor.setX(width * 3 / 4);
		buttonColor.setY(height - width / 4 * 3 / 4);
		buttonColor.setOnClickListener(new ColorClickListener());

		mViews = new ArrayList<>();
		frameLayoutSticker = new FrameLayout(this);
		// The editing canvas is a width-by-width square placed a tenth of the screen height down,
		// and everything saved is captured from this frame.
		frameLayoutSticker.setLayoutParams(new LinearLayout.LayoutParams(width,
				width, Gravity.CENTER));
		frameLayoutSticker.setBackgroundColor(Color.DKGRAY);
		frameLayoutSticker.setY(height / 10);

		layoutMain.addView(buttonSticker);
		layoutMain.addView(buttonBackground);
		layoutMain.addView(buttonText);
		layoutMain.addView(buttonSave);
		layoutMain.addView(buttonBackEditor);
		layoutMain.addView(titleBackground);
		layoutMain.addView(titleSpace);
		layoutMain.addView(titleRemove);
		layoutMain.addView(buttonColor);

		FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		frameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		frameLayoutParams.topMargin = height / 10 + width;

		layoutMain.addView(frameLayoutSticker);

		imageViewBackground = new ImageView(this);
		// Default background; if the asset cannot be opened, getBitmapFromAsset returns null and
		// the view stays empty.
		imageViewBackground.setImageBitmap(getBitmapFromAsset(this,
				"Background/b2.jpg"));
		imageViewBackground.setLayoutParams(new LinearLayout.LayoutParams(
				width, width));
		imageViewBackground.setOnClickListener(new BackgroundClickListener());
		frameLayoutSticker.addView(imageViewBackground);

		// The cut-out from the previous screen becomes the first sticker and the one in edit mode.
		addCutOutView(MainActivity1.highResolutionOutput);

		// List Background

		listview = (HorizontalListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				removeBorder();
				// Item 0 opens the gallery instead of loading an asset. Item n from 1 to 40 loads
				// Background/bn.jpg, so the thumbnail index and the full image index match.
				if (position == 0) {
					loadImage();
				} else
					imageViewBackground.setImageBitmap(getBitmapFromAsset(
							InsertBackgroundActivity.this, "Background/b"
									+ position + ".jpg"));
			}
		});

		listview.setAdapter(mAdapter);
		listview.setBackgroundColor(Color.parseColor("#e9e9e9"));
		// The background list sits at three quarters of the screen height and the sticker list at
		// 0.77.
		listview.setY((int) (height * 0.75));
		listview.setVisibility(View.VISIBLE);

		// List Sticker
		listSticker = (HorizontalListView) findViewById(R.id.listSticker);

		listSticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				removeBorder();
				// Sticker item n loads Sticker/sticker_n.png, and each tap adds a new sticker
				// rather than replacing one.
				addStickerView(getBitmapFromAsset(
						InsertBackgroundActivity.this, "Sticker/sticker_"
								+ position + ".png"));
			}
		});

		listSticker.setAdapter(mAdapterSticker);
		listSticker.setBackgroundColor(Color.parseColor("#e9e9e9"));
		listSticker.setY((int) (height * 0.77));
		// The sticker list starts hidden, and the tab listeners swap it with the background list.
		listSticker.setVisibility(View.GONE);

	}

	/**
	 * Takes the selected sticker out of edit mode; it is called before tab switches, list picks,
	 * the text screen and leaving.
	 */
	public void removeBorder() {
		if (mCurrentView != null) {
			mCurrentView.setInEdit(false);
		}
	}

	/**
	 * Renders the frame and all its child stickers, at their current on-screen size, into an
	 * ARGB_8888 bitmap. The frame must already be laid out, because Bitmap.createBitmap rejects a
	 * zero width or height.
	 */
	private Bitmap getMainFrameBitmap(FrameLayout v) {
		Bitmap b = Bitmap
				.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v.draw(c);
		return b;
	}

	/**
	 * The file name has one-second resolution (yyyyMMdd_HHmmss.png), so two saves in the same
	 * second write to the same file. Globals.url is set before the write and keeps its value even
	 * if the write fails; then the user is told and false is returned.
	 */
	private boolean saveImage(Bitmap image) {
		File pictureFileDir = Environment.getExternalStorageDirectory();
        File appFolder = new File(pictureFileDir.getAbsolutePath() + "/"+ Globals.APP_NAME);
        // The result of mkdirs is not checked; if the folder is missing, opening the stream throws
        // and takes the failure path below.
        appFolder.mkdirs();
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String photoFile = time + ".png";
        File picFile = new File(appFolder, photoFile);

        String urlLink = "file://"+pictureFileDir.getAbsolutePath() + "/"+ Globals.APP_NAME+"/"+photoFile;


        Globals.url=pictureFileDir.getAbsolutePath() + "/"+ Globals.APP_NAME+"/"+photoFile;

        try (OutputStream fOut = new FileOutputStream(picFile)) {

            // PNG is lossless, so Bitmap.compress ignores the quality value of 100.
            image.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();

            // Registers the new file with the media store so galleries can list it, and the
            // broadcast below asks for the same through the older intent.
            MediaScannerConnection.scanFile(this,
                    new String[] {picFile.getPath()},
                    null,
                    null);

            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(urlLink))));

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Cannot save the photo", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;

	}

	/**
	 * Fills the bitmap with the view's background, or with white when it has none, before drawing
	 * the view itself. RGB_565 has no alpha channel, so transparent areas come out opaque.
	 */
	public static Bitmap getBitmapFromView(View view) {
		returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(returnedBitmap);

		Drawable bgDrawable = view.getBackground();
		if (bgDrawable != null)
			bgDrawable.draw(canvas);
		else
			canvas.drawColor(Color.WHITE);

		view.draw(canvas);
		return returnedBitmap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only gallery picks are handled here; the share screen's result (request 1001) just goes
		// to super.
		if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK) {
			selectedImagePath = getPath(data.getData());
			// decodeFile returns null when the file cannot be decoded, which clears the background
			// image.
			imageViewBackground.setImageBitmap(BitmapFactory.decodeFile(selectedImagePath));
		}
	}

	/**
	 * Maps a content Uri to a file path through the MediaStore DATA column. When the resolver
	 * returns no cursor, the Uri's own path is used, as with file Uris.
	 */
	public String getPath(Uri uri) {

		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, projection, null, null,
				null);
		if (cursor == null)
			return uri.getPath();
		else {
			cursor.moveToFirst();
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			String s = cursor.getString(column_index);
			cursor.close();
			return s;
		}

	}

	// -----------------------------------------------------------------------------------
	int color = 0xFFAC3342;
	/**
	 * These are static, so all instances share them and each onCreate sets them again.
	 */
	static int width;
	static int height;

	/**
	 * Opens a color picker seeded with the last chosen color, and on OK keeps the choice as the
	 * seed for the next time.
	 */
	void openDialog(boolean supportsAlpha) {
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color,
				supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
					@Override
					public void onOk(AmbilWarnaDialog dialog, int mcolor) {
						color = mcolor;
						// %08x prints the int as unsigned hex, so 0xFFAC3342 becomes "#ffac3342",
						// an ARGB string that Color.parseColor accepts.
						String temp = String.format("#%08x", color);
						// The bitmap is cleared so it does not cover the new background color.
						imageViewBackground.setImageBitmap(null);
						imageViewBackground.setBackgroundColor(Color
								.parseColor(temp));
					}

					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
					}
				});

		dialog.show();
	}

	/**
	 * Shows a chooser for an image from external media; the pick comes back in onActivityResult
	 * under SELECT_PICTURE.
	 */
	public void loadImage() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(
				Intent.createChooser(intent, "Select Picture"),
				SELECT_PICTURE);
	}

	public static BubbleTextView mCurrentEditTextView;
	/**
	 * This field is static, so it outlives the activity instance, and setCurrentEdit keeps it
	 * pointing at the one sticker in edit mode.
	 */
	public static StickerView mCurrentView;
	FrameLayout layoutMain;
	/**
	 * onResume consumes this flag once and then resets it.
	 */
	public static boolean isTextOK = false;

	@Override
	protected void onResume() {
		super.onResume();
		try {
			SharedPreferences shared = PreferenceManager
					.getDefaultSharedPreferences(this);
			shared.getBoolean("com.tai.cutout.bubble_id.true", false);
			// When the flag is set, the text image saved as a PNG at the external storage root is
			// added as a sticker, and the preference key is written back to false.
			if (isTextOK) {

				addStickerView(BitmapFactory.decodeFile(Environment
						.getExternalStorageDirectory()
						+ "/temporary_new_cut_out_text_tai.png"));
				SharedPreferences.Editor editor = shared.edit();
				editor.putBoolean("com.tai.cutout.bubble_id.true", false);
				editor.apply();
			}
			// The flag is cleared on every resume so the same text image is not added twice; any
			// exception in this block is swallowed.
			isTextOK = false;
		} catch (Exception e) {
		}
	}

	/**
	 * Writes a JPEG under "Cut Out Now" and returns its path, or "" if writing fails. mkdir
	 * creates only that one folder level.
	 */
	public String savePhoto(Bitmap bmp) {

		File imageFileFolder = new File(Environment.getExternalStorageDirectory(),
				"Cut Out Now");
		imageFileFolder.mkdir();
		FileOutputStream out = null;
		Calendar c = Calendar.getInstance();
		// The parts are joined without padding, and Calendar.MONTH counts from 0, so different
		// moments can share a name: month 1 day 12 and month 11 day 2 both begin with "112".
		File imageFileName = new File(imageFileFolder, fromInt(c.get(Calendar.MONTH))
				+ fromInt(c.get(Calendar.DATE)) + fromInt(c.get(Calendar.YEAR))
				+ fromInt(c.get(Calendar.HOUR_OF_DAY)) + fromInt(c.get(Calendar.MINUTE))
				+ fromInt(c.get(Calendar.SECOND)) + ".jpg");
		try {
			out = new FileOutputStream(imageFileName);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			scanPhoto(imageFileName.toString());
			return imageFileName.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public String fromInt(int val) {
		return String.valueOf(val);
	}

	MediaScannerConnection msConn;

	/**
	 * Connects a scanner client that scans the file once connected and disconnects when the scan
	 * completes. The callbacks read msConn, so each call replaces the field they use.
	 */
	public void scanPhoto(final String imageFileName) {
		msConn = new MediaScannerConnection(this,
				new MediaScannerConnection.MediaScannerConnectionClient() {
					public void onMediaScannerConnected() {
						msConn.scanFile(imageFileName, null);
						Log.i("msClient obj", "connection established");
					}

					public void onScanCompleted(String path, Uri uri) {
						msConn.disconnect();
						Log.i("msClient obj", "scan completed");
					}
				});
		msConn.connect();
	}

	/**
	 * Opens an asset by its relative path and decodes it. Returns null when the asset cannot be
	 * opened, and decodeStream also yields null for data it cannot decode.
	 */
	public static Bitmap getBitmapFromAsset(Context context, String filePath) {
		AssetManager assetManager = context.getAssets();
		InputStream istr;
		Bitmap bitmap = null;
		try {
			istr = assetManager.open(filePath);
			bitmap = BitmapFactory.decodeStream(istr);
			istr.close();
		} catch (IOException e) {
			return null;
		}

		return bitmap;
	}

	/**
	 * Wraps the cut-out in a StickerView that fills the canvas frame. Its delete action only shows
	 * a toast, so this sticker stays on the canvas.
	 */
	private void addCutOutView(Bitmap b) {
		final StickerView stickerView = new StickerView(this);
		stickerView.setImageBitmap(b);
		stickerView.setOperationListener(new StickerView.OperationListener() {
			@Override
			public void onDeleteClick() {
				Toast.makeText(getApplicationContext(), "Not me >.<",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onEdit(StickerView stickerView) {
				if (mCurrentEditTextView != null) {
					mCurrentEditTextView.setInEdit(false);
				}
				mCurrentView.setInEdit(false);
				mCurrentView = stickerView;
				mCurrentView.setInEdit(true);
			}

			@Override
			public void onTop(StickerView stickerView) {
				// Moves the sticker to the end of mViews when it is not already last; the frame's
				// child order is not changed here.
				int position = mViews.indexOf(stickerView);
				if (position == mViews.size() - 1)
					return;

				StickerView stickerTemp = (StickerView) mViews
						.remove(position);
				mViews.add(mViews.size(), stickerTemp);
			}
		});
		frameLayoutSticker.addView(stickerView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// mViews keeps the stickers in the order they were added, alongside the frame's children.
		mViews.add(stickerView);
		setCurrentEdit(stickerView);

	}

	/**
	 * Works like addCutOutView, except that delete removes the sticker from both mViews and the
	 * frame.
	 */
	private void addStickerView(Bitmap b) {

		final StickerView stickerView = new StickerView(this);
		stickerView.setImageBitmap(b);
		stickerView.setOperationListener(new StickerView.OperationListener() {
			@Override
			public void onDeleteClick() {
				mViews.remove(stickerView);
				frameLayoutSticker.removeView(stickerView);
			}

			@Override
			public void onEdit(StickerView stickerView) {
				if (mCurrentEditTextView != null) {
					mCurrentEditTextView.setInEdit(false);
				}
				mCurrentView.setInEdit(false);
				mCurrentView = stickerView;
				mCurrentView.setInEdit(true);
			}

			@Override
			public void onTop(StickerView stickerView) {
				int position = mViews.indexOf(stickerView);
				if (position == mViews.size() - 1) {
					return;
				}
				StickerView stickerTemp = (StickerView) mViews
						.remove(position);
				mViews.add(mViews.size(), stickerTemp);
			}
		});

		frameLayoutSticker.addView(stickerView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mViews.add(stickerView);
		setCurrentEdit(stickerView);

	}

	/**
	 * Clears edit mode on the current sticker and on any current text view before marking the new
	 * sticker, so at most one of them is in edit mode.
	 */
	private void setCurrentEdit(StickerView stickerView) {
		if (mCurrentView != null) {
			mCurrentView.setInEdit(false);
		}
		if (mCurrentEditTextView != null) {
			mCurrentEditTextView.setInEdit(false);
		}
		mCurrentView = stickerView;
		stickerView.setInEdit(true);
	}

	/**
	 * Asks for both storage permissions when write is not granted. The request is asynchronous,
	 * and onCreate goes on without waiting for the answer.
	 */
	public static void verifyStoragePermissions(Activity activity) {
		// Check if we have write permission
		int permission = ContextCompat.checkSelfPermission(activity,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if (permission != PackageManager.PERMISSION_GRANTED) {
			// We don't have permission so prompt the user
			ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,
					REQUEST_EXTERNAL_STORAGE);
		}
	}
	

	/**
	 * Tapping the background takes the current sticker out of edit mode.
	 */
	class BackgroundClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (mCurrentView != null) {
				mCurrentView.setInEdit(false);
			}
		}

	}

	class BackgroundItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			v.getId();
		}

	}

	/**
	 * The background list has 41 thumbnails, ThumbBackground/b0.jpg to b40.jpg, and the click
	 * handler treats item 0 as the gallery entry.
	 */
	class BackgroundAdapter extends BaseAdapter {
		private View.OnClickListener mOnButtonClicked = new BackgroundItemClickListener();

		public int getCount() {
			return 41;
		}

		public Object getItem(int i) {
			return null;
		}

		public long getItemId(int i) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup viewGroup) {

			// A new row is inflated on every call, ignoring convertView, and its thumbnail is
			// decoded from assets each time.
			View retval = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.viewitem_square, null);

			ImageView itemimage;
			itemimage = (ImageView) retval.findViewById(R.id.imageFrame);
			itemimage.setImageBitmap(getBitmapFromAsset(
					InsertBackgroundActivity.this, "ThumbBackground/b"
							+ position + ".jpg"));
			itemimage.setId(position);

			return retval;
		}
	}

	class StickerItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			v.getId();
		}

	}

	/**
	 * The sticker list has 32 thumbnails, ThumbSticker/sticker_0.png to sticker_31.png, which
	 * match Sticker/sticker_n.png on click.
	 */
	class StickerAdapter extends BaseAdapter {
		private View.OnClickListener mOnButtonClicked = new StickerItemClickListener();

		public int getCount() {
			return 32;
		}

		public Object getItem(int i) {
			return null;
		}

		public long getItemId(int i) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup viewGroup) {

			View retval = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.viewitem_square, null);

			ImageView itemimage;
			itemimage = (ImageView) retval.findViewById(R.id.imageFrame);
			itemimage.setImageBitmap(getBitmapFromAsset(
					InsertBackgroundActivity.this, "ThumbSticker/sticker_"
							+ position + ".png"));
			itemimage.setId(position);

			return retval;
		}
	}

	/**
	 * Shows the sticker list and hides the background list.
	 */
	class StickerTabClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			removeBorder();
			listview.setVisibility(View.GONE);
			listSticker.setVisibility(View.VISIBLE);
		}
	}

	class BackgroundTabClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			removeBorder();
			listview.setVisibility(View.VISIBLE);
			listSticker.setVisibility(View.GONE);
		}
	}

	class TextClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Opens the text editor; when this screen comes back, onResume checks isTextOK.
			removeBorder();
			startActivity(new Intent(InsertBackgroundActivity.this,
					EditTextActivity.class));
		}
	}

	class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			removeBorder();
			finish();
		}
	}

	class SaveClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Edit mode is cleared first so the capture shows the sticker outside its edit state.
			if (mCurrentView != null) {
				mCurrentView.setInEdit(false);
			}
			returnedBitmap = getMainFrameBitmap(frameLayoutSticker);
			// On failure saveImage has already shown a toast, and nothing is shared.
			if (!saveImage(returnedBitmap))
				return;
			// The bitmap and the saved path go into static fields before the share screen starts.
			CommonClass.FinalBitmap = returnedBitmap;
			CommonClass.ShareUri = Globals.url;

			startActivityForResult(new Intent(InsertBackgroundActivity.this,
					ShareActivity.class), 1001);
		}
	}

	class ColorClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			removeBorder();
			// The color dialog opens with alpha support turned on.
			openDialog(true);
		}
	}
}
