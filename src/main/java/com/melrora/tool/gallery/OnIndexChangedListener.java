/*
 * Callback given the index of the preview to select.
 */
package com.melrora.tool.gallery;

public interface OnIndexChangedListener {
	void selectPreview(int index);
}
