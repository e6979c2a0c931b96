/*
 * Builds a list row in code. A 48 dp icon with 5 dp margins sits left of a vertical column holding
 * a 16 sp black title over a 12 sp grey summary. The adapter fills iconView, titleView and
 * summaryView directly.
 */
package com.melrora.tool;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrora.tool.util.CarouselUtils;

/**
 * One list row: the icon, then the title over the summary.
 */
public class ListItemView extends LinearLayout {
	final ItemAdapter adapter;
	ImageView iconView;
	TextView titleView;
	TextView summaryView;

	public ListItemView(ItemAdapter adapter, Context context) {
		super(context);
		this.adapter = adapter;
		setOrientation(HORIZONTAL);
		setBackgroundColor(0xffffffff);
		// At density 2.0, the 5 dp margin becomes 10 px and the 48 dp icon becomes 96 px.
		int margin = CarouselUtils.dipToPx(context, 5);
		iconView = new ImageView(context);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
				CarouselUtils.dipToPx(context, 48), CarouselUtils.dipToPx(context, 48));
		iconParams.setMargins(margin, margin, margin, margin);
		addView(iconView, iconParams);
		LinearLayout textLayout = new LinearLayout(context);
		textLayout.setOrientation(VERTICAL);
		// MATCH_PARENT gives the text column all the width left after the icon.
		addView(textLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		titleView = new TextView(context);
		titleView.setTextColor(0xff000000);
		titleView.setTextSize(16);
		// One line each, so long text is cut off rather than making the row taller.
		titleView.setSingleLine(true);
		textLayout.addView(titleView);
		summaryView = new TextView(context);
		summaryView.setTextColor(0xff747778);
		summaryView.setTextSize(12);
		summaryView.setSingleLine(true);
		textLayout.addView(summaryView);
	}

	/**
	 * Replaces the white set in the constructor with light grey for alternate rows. Nothing here
	 * restores white.
	 */
	public void setAlternateBackground() {
		setBackgroundColor(0xffececec);
	}
}
