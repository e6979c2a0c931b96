/*
 * Loads numbered PNG images stored as classpath resources next to this class, and wraps bitmaps as
 * drawables with the context's resources.
 */
package com.melrora.tool.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * The bundled images, numbered id.png beside this class.
 */
public class BitmapTool {

	public static Bitmap getBitmap(Context context, int id) {
		// The relative name resolves in this class's package, so 7 reads 7.png there. A missing
		// resource gives a null stream, and decoding it yields null.
		try (InputStream in = BitmapTool.class.getResourceAsStream(id + ".png")) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}

	public static BitmapDrawable getDrawable(Context context, int id) {
		return toDrawable(context, getBitmap(context, id));
	}

	/**
	 * Gives the same result as getDrawable.
	 */
	public static BitmapDrawable getBackgroundDrawable(Context context, int id) {
		return getDrawable(context, id);
	}

	public static BitmapDrawable toDrawable(Context context, Bitmap bitmap) {
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
