/*
 * Closes the full-screen overlay when one of its items is tapped and moves the inline gallery to
 * that same position, so both rest on the last image viewed.
 */
package com.melrora.tool.gallery;

import android.view.View;
import android.widget.AdapterView;

class PreviewHideListener implements AdapterView.OnItemClickListener {
	final CarouselPanel owner;

	PreviewHideListener(CarouselPanel owner) {
		this.owner = owner;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (owner.fullPreviewGallery.getVisibility() == View.VISIBLE) {
			owner.fullPreviewGallery.setVisibility(View.GONE);
			owner.previewGallery.setSelection(position);
		}

	}

}
