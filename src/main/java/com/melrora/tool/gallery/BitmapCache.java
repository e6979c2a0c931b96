/*
 * Turns an image file into a drawable bound to the context's resources.
 */
package com.melrora.tool.gallery;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.melrora.tool.util.BitmapTool;

public class BitmapCache {

	/**
	 * The image file at path, decoded.
	 */
	public static BitmapDrawable loadDrawable(Context context, String path) {
		// decodeFile returns null for a missing or undecodable file, which gives a drawable with
		// no bitmap rather than an exception.
		return BitmapTool.toDrawable(context, BitmapFactory.decodeFile(path));
	}
}
