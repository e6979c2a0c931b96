/*
 * Passes a tapped thumbnail's Integer tag, its list index, to the strip's listener as the preview
 * to open.
 */
package com.melrora.tool.gallery;

import android.view.View;

class ThumbnailClickListener implements View.OnClickListener {

	final ThumbnailStrip owner;

	ThumbnailClickListener(ThumbnailStrip owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.listener.selectPreview((Integer) v.getTag());
	}
}
