/*
 * Opens the full-screen overlay at the position tapped in the inline gallery, whether or not the
 * overlay is already showing.
 */
package com.melrora.tool.gallery;

import android.view.View;
import android.widget.AdapterView;

class PreviewShowListener implements AdapterView.OnItemClickListener {
	final CarouselPanel owner;

	PreviewShowListener(CarouselPanel owner) {
		this.owner = owner;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		owner.fullPreviewGallery.setVisibility(View.VISIBLE);
		owner.fullPreviewGallery.setSelection(position);
	}

}
