/*
 * Holds app-wide static state (screen size, current image file, shape list, working bitmaps, share
 * string) and one helper that opens a named asset and decodes it into a Bitmap.
 */
package com.torveno.pastephoto.Common;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CommonClass
{

	public static int displayWidth, displayHeight;
	public static File ImageFile=null;
	public static String MainActPosition="1";
	public static ArrayList<String> shapeList;

	//SHAPE SELECTOR
	public static String realPath = "/BackgroundEraser/Shape/";
	public static Bitmap buidBitmap;
	public static Bitmap mainBitmap;

	public static String ShareUri;
	public static Bitmap FinalBitmap;

	public static String model="";

	/**
	 * Get Bitmap from Asset managers
	 */
	public static Bitmap getBitmapFromAsset(Context context, String filePath)
	{
		AssetManager assetManager = context.getAssets();

		InputStream istr;
		Bitmap bitmap = null;
		try
		{
			istr = assetManager.open(filePath);
			bitmap = BitmapFactory.decodeStream(istr);
			istr.close();
		}
		catch (IOException e)
		{
			// When the asset can't be opened the stack trace is printed and null is returned, so
			// callers must handle a null Bitmap.
			e.printStackTrace();
		}

		return bitmap;
	}
}
