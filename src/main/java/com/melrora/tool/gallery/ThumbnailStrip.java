/*
 * Lays out a horizontal row of image buttons, one per bitmap passed to setThumbnails, each tagged
 * with its list index. A tap reports that index through the OnIndexChangedListener set by
 * setListener. setThumbnailBitmap later swaps the picture of the button at one child position.
 */
package com.melrora.tool.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.melrora.tool.util.BitmapTool;
import com.melrora.tool.util.CarouselUtils;

import java.util.List;

public class ThumbnailStrip extends LinearLayout

{

	OnIndexChangedListener listener = null;

	ImageButton button;

	private Context context;

	public static int instanceCount = 0;

	public ThumbnailStrip(Context context) {
		super(context);
		this.context = context;
		setBackgroundColor(0xffececec);
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
	}

	/**
	 * index is a child position, and a button must already exist there, otherwise getChildAt
	 * returns null.
	 */
	public void setThumbnailBitmap(Bitmap bitmap, int index) {

		((ImageButton) getChildAt(index)).setBackgroundDrawable(BitmapTool
				.toDrawable(context, bitmap));
	}

	public void setListener(OnIndexChangedListener listener) {
		this.listener = listener;
	}

	public void setThumbnails(List thumbnails) {
		for (int i = 0; i < thumbnails.size(); i++) {

			button = new ImageButton(context);
			button.setBackgroundDrawable(BitmapTool.toDrawable(context,
					(Bitmap) thumbnails.get(i)));
			button.setTag(i);
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, ((Bitmap) thumbnails.get(i))
							.getHeight());
			layout.weight = 1;
			int marginSize = CarouselUtils.dipToPx(context, 3);
			layout.bottomMargin = marginSize;
			layout.topMargin = marginSize;
			layout.leftMargin = marginSize;
			layout.rightMargin = marginSize;
			addView(button, layout);
			button.setOnClickListener(new ThumbnailClickListener(this));
			if (thumbnails.size() > 0) {
				// The ImageHeightUpdater runs on the UI thread after the current work, with the
				// full list and this button's params.
				button.post(new ImageHeightUpdater(this, thumbnails, layout));
			}
		}
	}

}
