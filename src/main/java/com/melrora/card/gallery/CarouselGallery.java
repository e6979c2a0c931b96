/*
 * Shows bitmaps through GalleryAdapter, paints a centred row of indicator dots along the bottom
 * after normal drawing, and turns every fling into a single step.
 */
package com.melrora.card.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.Gallery;

import java.util.List;

public class CarouselGallery extends Gallery {
	private Bitmap selectedBitmap;
	private Bitmap unselectedBitmap;


	/**
	 * Width and height GalleryAdapter gives each item view; WRAP_CONTENT unless the second
	 * constructor sets it.
	 */
	int itemSize = LayoutParams.WRAP_CONTENT;
 
	public CarouselGallery(Context context) {
		super(context, null);
		GalleryAdapter adapter = new GalleryAdapter(this);
		setAdapter(adapter);
	}

	public CarouselGallery(Context context, int itemSize) {
		super(context, null);
		this.itemSize = itemSize;
		GalleryAdapter adapter = new GalleryAdapter(this);
		setAdapter(adapter);
	}

	private void drawDots(Canvas canvas) {
		Adapter adapter = getAdapter();
		int itemsCount = adapter.getCount();
		 
		// draw dots
		if (itemsCount > 0 && unselectedBitmap != null && selectedBitmap != null) {
			int bitmapWidth = unselectedBitmap.getWidth();
			int bitmapHeight = unselectedBitmap.getHeight();
			int selectedItem = getSelectedItemPosition();
			int width = getWidth();
			// Dots take the unselected bitmap's size with 10-pixel gaps. A 480-wide view with five
			// 20-pixel dots starts at (480 - 100 - 40) / 2 = 170, and the row sits 10 pixels above
			// the bottom.
			int left = (width - bitmapWidth * itemsCount - (itemsCount - 1) * 10) / 2;
			int top = getHeight() - bitmapHeight - 10;

			//draw dots
			for (int i = 0; i < itemsCount; i++) {
				if (i != selectedItem) {
					canvas.drawBitmap(unselectedBitmap, left, top, null);
				} else {
					canvas.drawBitmap(selectedBitmap, left, top, null);
				}
				
				left += bitmapWidth + 10;
			}
		}
	}

	private boolean isFlingRight(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

	/**
	 * Replaces one bitmap in the adapter's list and redraws; index must lie within the list.
	 */
	public void setBitmapAt(Bitmap bitmap, int index) {
		GalleryAdapter adapter = (GalleryAdapter)getAdapter();
		List items = adapter.getItems();
		items.set(index, bitmap);
		adapter.notifyDataSetChanged();
	}

	public void setIndicatorBitmaps(Bitmap uncheckedBitmap, Bitmap checkedBitmap) {
		this.unselectedBitmap = uncheckedBitmap;
		this.selectedBitmap = checkedBitmap;
		// Both bitmaps are marked density 240, so both must be non-null.
		unselectedBitmap.setDensity(240);
		selectedBitmap.setDensity(240);
	}

	public void setItems(List items) {
		GalleryAdapter adapter = (GalleryAdapter)getAdapter();
		adapter.setItems(items);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		drawDots(canvas);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A finger moving right sends DPAD_LEFT, the previous item; velocity is ignored, so each
		// fling moves one item.
		int keyCode = isFlingRight(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, null);
		return true;
	}
}
