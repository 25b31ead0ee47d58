/*
 * Holds shared static screen metrics, starting at the 480 by 800 design size with unit scale. It
 * also has helpers for a bounded random number and for loading an asset as a Bitmap.
 */
package com.gallevio.scene;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class GameUtils {

	public static float designWidth = 480, designHeight = 800;
	public static int orientation = 1;
	public static float scaleX = 1.0f, scaleY = 1.0f, scale = 1.0f;
	public static float screenWidth = designWidth, screenHeight = designHeight;
	public static float windowWidth = designWidth, windowHeight = designHeight;

	public static int randomBelow(final int limit) {
		Random r = new Random(); // New pseudo random generator
		// For a positive limit the remainder lies between -(limit-1) and limit-1, so abs yields 0
		// to limit-1. For example, -7 % 5 = -2 gives 2.
		return Math.abs(r.nextInt() % limit);
	}
	
	public static Bitmap loadBitmap(final Context context, final String resource) {
		Bitmap bitmap = null;
		AssetManager am = context.getAssets();

		try {

			InputStream in = am.open(resource);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {

		}

		// Null when opening the asset fails or BitmapFactory cannot decode it.
		return (bitmap);
	}
	
	
}
