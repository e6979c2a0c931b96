package com.melrora.tool.gallery;

import android.view.View;

import com.melrora.tool.util.BitmapTool;

/**
 * Flips the description between the 5-line cap with drawable 1 and the
 * getWallpaperDesiredMinimumHeight line limit with drawable 13; a height of 0 or less, which
 * means no preference, lifts the limit. The flag and the icon always change together.
 */
class ExpandToggleListener implements View.OnClickListener {
	final CarouselPanel owner;

	ExpandToggleListener(CarouselPanel owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		try {
			if (owner.expanded) {
				int lines = owner.context.getWallpaperDesiredMinimumHeight();
				owner.descriptionView.setMaxLines(lines > 0 ? lines : Integer.MAX_VALUE);
				owner.expandButton.setImageDrawable(BitmapTool.getDrawable(
						owner.context, 13));
				owner.expanded = false;
			} else {
				owner.descriptionView.setMaxLines(5);
				owner.expandButton.setImageDrawable(BitmapTool.getDrawable(
						owner.context, 1));
				owner.expanded = true;

			}
		} catch (Exception e) {

		}
	}
}
