/*
 * Walks the owner's children and resizes only those that use the given LayoutParams object. Each
 * child's Integer tag is its index into thumbnails.
 */
package com.melrora.tool.gallery;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Runs after a thumbnail is laid out: gives it the height that keeps its bitmap's aspect ratio at
 * the width it got.
 */
class ImageHeightUpdater implements Runnable {
	final ThumbnailStrip owner;
	final List thumbnails;
	final LinearLayout.LayoutParams layout;

	ImageHeightUpdater(ThumbnailStrip owner, List thumbnails, LinearLayout.LayoutParams layout) {
		this.owner = owner;
		this.thumbnails = thumbnails;
		this.layout = layout;
	}

	public void run() {
		for (int i = 0; i < owner.getChildCount(); i++) {
			View child = owner.getChildAt(i);
			// Children with width 0 have not been laid out yet and are skipped.
			if (child.getLayoutParams() == layout && child.getWidth() > 0) {
				Bitmap bitmap = (Bitmap) thumbnails.get((Integer) child.getTag());
				// A width of 300 with a 400x200 bitmap gives 300*200/400 = 150, and the integer
				// division rounds down. All matching children share one params object, so they all
				// end up with the last height computed.
				layout.height = child.getWidth() * bitmap.getHeight() / bitmap.getWidth();
				child.requestLayout();
			}
		}
	}
}
