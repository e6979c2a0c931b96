/*
 * GridView whose only change is the height spec it measures with.
 */
package com.melrora.card.gallery;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

public class ExpandedGridView extends GridView {
    public ExpandedGridView(Context context) {
        super(context);
    }

    // Measures the grid to the full height of its content.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// Shifted by two because a MeasureSpec keeps its top two bits for the mode.
    	int height = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, height);
    }
}
