/*
 * Supplies CarouselGallery with one ImageView per bitmap in its list, sized by the gallery's
 * itemSize and reusing recycled views. Each bitmap becomes a Drawable through BitmapTool when its
 * view is bound.
 */
package com.melrora.card.gallery;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.melrora.tool.util.BitmapTool;

import java.util.ArrayList;
import java.util.List;

class GalleryAdapter extends BaseAdapter {
    /**
     * Must hold only Bitmaps, since getView casts each element.
     */
    private List items = new ArrayList();
    final CarouselGallery gallery;

    public GalleryAdapter(CarouselGallery parent) {
      gallery = parent;
    }

	public List getItems() {
		return items;
	}

	/**
	 * Keeps the caller's list itself, so later edits to it appear after the next
	 * notifyDataSetChanged.
	 */
	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
      return items.size();
    }
    
    @Override
    public Object getItem(int position) {
		return items.get(position);
    }

    @Override
    public long getItemId(int position) {
		// Ids are positions, so an item's id changes when the list shifts.
		return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image;
		if (convertView == null) {
			image = new ImageView(gallery.getContext());
			image.setAdjustViewBounds(true);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setLayoutParams(new Gallery.LayoutParams(gallery.itemSize, gallery.itemSize));
		} else {
			image = (ImageView) convertView;
		}
		
		Bitmap bitmap = (Bitmap)items.get(position);
		Drawable drawable = BitmapTool.toDrawable(gallery.getContext(), bitmap);
		
		image.setImageDrawable(drawable);
		return image;
    }
}
