/*
 * Builds a detail screen in code. It has a title bar with an icon, and a scrolling body with info
 * labels, a collapsible description, a thumbnail strip and a two-column grid that waits behind a
 * spinner. A bottom bar of buttons sits below the body. A full-screen gallery overlay sits above
 * everything, starts hidden, opens from a thumbnail or inline gallery tap and closes on an item
 * tap or hidePreview. Callers fill it afterwards: setBitmaps or loadPlaceholders first, then
 * setPreviewBitmap for single images, and setGridItems or showGrid to swap the spinner for the
 * grid. Button and grid clicks are forwarded to listeners the caller registers.
 */
package com.melrora.tool.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melrora.card.gallery.CarouselGallery;
import com.melrora.card.gallery.ExpandedGridView;
import com.melrora.tool.ItemAdapter;
import com.melrora.tool.util.BitmapTool;
import com.melrora.tool.util.CarouselUtils;
import com.melrora.tool.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays three listener roles. It is the click listener of four tagged buttons, the item listener
 * of the grid and the index listener of the thumbnail strip. The first two roles only forward to
 * caller-supplied listeners, while the third opens the overlay.
 */
public class CarouselPanel extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener, OnIndexChangedListener
{

	private  TextView titleView;
	private  TextView firstInfoLabel;
	private  TextView secondInfoLabel;
	private  TextView thirdInfoLabel;
	private  TextView fourthInfoLabel;
	/**
	 * descriptionView, expanded, expandButton, previewGallery and fullPreviewGallery are
	 * package-private because ExpandToggleListener, PreviewShowListener and PreviewHideListener
	 * read and change them directly.
	 */
	TextView descriptionView;
	/**
	 * True while the description is capped at five lines and the expand button shows drawable 1.
	 * ExpandToggleListener flips the flag, the cap and the icon together, so all three must stay
	 * in step.
	 */
	boolean expanded = true;
	ImageView expandButton;
	CarouselGallery previewGallery;
	/**
	 * Shows at most the first two bitmaps given to setBitmaps; its taps come back through
	 * selectPreview.
	 */
	private ThumbnailStrip thumbnailStrip;
	private  ImageView iconView;
	private  LinearLayout rootLayout;
	/**
	 * imageGrid and progressContainer share one FrameLayout and are switched so only one is
	 * visible: the spinner until showGrid or setGridItems runs, then the grid until showProgress
	 * switches back.
	 */
	private  ExpandedGridView imageGrid;
	private  FrameLayout progressContainer;
	private ImageView actionIcon;
	private TextView actionLabel;
	/**
	 * Receives clicks from the four tagged buttons; while it is null those clicks are dropped.
	 */
	private View.OnClickListener clickListener;

	/**
	 * Full-screen overlay gallery, added to this RelativeLayout on top of rootLayout and kept GONE
	 * until a preview is opened.
	 */
	CarouselGallery fullPreviewGallery;
	protected Context context;
	private ItemAdapter adapter;
	/**
	 * One instance is shared by the expand button and the description text, so tapping either
	 * toggles the same state.
	 */
	private OnClickListener toggleListener = new ExpandToggleListener(this);
	/**
	 * Null until setItemClickListener is called; grid taps before then do nothing.
	 */
	private AdapterView.OnItemClickListener itemClickListener = null;

	/**
	 * Builds the whole tree in one pass. The order of the addView calls on rootLayout fixes the
	 * vertical order: title bar, divider, scrolling body, divider, then button bar. The overlay is
	 * added to this panel itself after rootLayout, which puts it above the body.
	 */
	public CarouselPanel(Context context)
	{
		super(context);
		this.context = context;

		try{
		
		rootLayout = new LinearLayout(context);
		rootLayout.setId(0);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(Color.WHITE);
		// rootLayout fills the panel; every visible part except the overlay hangs under it.
		addView(rootLayout, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		Color.parseColor(Constants.THEME_COLOR);
		LinearLayout titleLayout = new LinearLayout(context);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);

		GradientDrawable gradientDrawable = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xFF31C7CE,
						0xFF31C7CE, 0xFF31C7CE });
		titleLayout.setBackgroundDrawable(gradientDrawable);
		rootLayout.addView(titleLayout, LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout divider = new LinearLayout(context);
		LinearLayout.LayoutParams dividerLayout = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 1);
		dividerLayout.gravity = Gravity.CENTER_VERTICAL;
		divider.setBackgroundColor(0xffB9BCBD);
		rootLayout.addView(divider, dividerLayout);

		iconView = new ImageView(context);
		// The platform default app icon shows until setIconBitmap replaces it.
		iconView.setImageResource(android.R.drawable.sym_def_app_icon);

		// 图标大小
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		layout.gravity = Gravity.CENTER_VERTICAL;
		layout.setMargins(CarouselUtils.dipToPx(context, 5), CarouselUtils.dipToPx(context, 5),
				CarouselUtils.dipToPx(context, 3), CarouselUtils.dipToPx(context, 5));
		titleLayout.addView(iconView, layout);

		titleView = new TextView(context);
		titleView.setText("");
		titleView.setTextSize(18);
		titleView.setTextColor(0xff000000);
		titleView.setPadding(15, 5, 5, 5);
		titleLayout.addView(titleView);

		ScrollView scrollView = new ScrollView(context);
		// Weight 1 with WRAP_CONTENT height makes the scroll view take all height left over in
		// rootLayout, which keeps the button bar added later pinned at the bottom.
		rootLayout.addView(scrollView, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));

		LinearLayout scrollViewLayout = new LinearLayout(context);
		scrollViewLayout.setOrientation(LinearLayout.VERTICAL);
		scrollViewLayout.setPadding(CarouselUtils.dipToPx(context, 8), CarouselUtils.dipToPx(context, 10),
				CarouselUtils.dipToPx(context, 8), CarouselUtils.dipToPx(context, 6));
		scrollView.addView(scrollViewLayout, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout productDetailsLayout = new LinearLayout(context);
		scrollViewLayout.addView(productDetailsLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
	    LayoutParams.WRAP_CONTENT));

		LinearLayout textLayout = new LinearLayout(context);
		textLayout.setOrientation(LinearLayout.VERTICAL);
		productDetailsLayout.addView(textLayout, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		// The info labels sit two per row, first and second in r2, third and size in r3; r1 holds
		// no cells.
		TableLayout tableLayout = new TableLayout(context);
		TableRow r1 = new TableRow(context);
		TableRow r2 = new TableRow(context);
		TableRow r3 = new TableRow(context);

		tableLayout.addView(r1);
		tableLayout.addView(r2);
		tableLayout.addView(r3);

		textLayout.addView(tableLayout);

		firstInfoLabel = new TextView(context);
		// The initial text is the label and a full-width colon. setFirstInfo and its siblings
		// rewrite the whole text, re-adding the label with a space after the colon.
		firstInfoLabel.setText(Constants.FIRST_INFO_LABEL + "：");
		firstInfoLabel.setTextSize(15);
		firstInfoLabel.setPadding(CarouselUtils.dipToPx(context, 10), 0, 0, 0);
		firstInfoLabel.setTextColor(0xff747778);
		// Single line with an end ellipsis, so a long value is cut with "…" instead of widening
		// the table cell or wrapping.
		firstInfoLabel.setSingleLine();
		firstInfoLabel.setEllipsize(TextUtils.TruncateAt.END);
		r2.addView(firstInfoLabel);

		secondInfoLabel = new TextView(context);
		secondInfoLabel.setText(Constants.SECOND_INFO_LABEL + "：");
		secondInfoLabel.setTextSize(15);
		secondInfoLabel.setPadding(CarouselUtils.dipToPx(context, 10), 0, 0, 0);
		secondInfoLabel.setTextColor(0xff747778);
		secondInfoLabel.setSingleLine();
		secondInfoLabel.setEllipsize(TextUtils.TruncateAt.END);
		r2.addView(secondInfoLabel);

		thirdInfoLabel = new TextView(context);
		thirdInfoLabel.setText(Constants.THIRD_INFO_LABEL + "：");
		thirdInfoLabel.setTextSize(15);
		thirdInfoLabel.setPadding(CarouselUtils.dipToPx(context, 10), 0, 0, 0);
		thirdInfoLabel.setTextColor(0xff747778);
		thirdInfoLabel.setSingleLine();
		thirdInfoLabel.setEllipsize(TextUtils.TruncateAt.END);
		r3.addView(thirdInfoLabel);

		fourthInfoLabel = new TextView(context);
		fourthInfoLabel.setText(Constants.SIZE_LABEL + "：");
		fourthInfoLabel.setTextSize(15);
		fourthInfoLabel.setPadding(CarouselUtils.dipToPx(context, 10), 0, 0, 0);
		fourthInfoLabel.setTextColor(0xff747778);
		fourthInfoLabel.setSingleLine();
		fourthInfoLabel.setEllipsize(TextUtils.TruncateAt.END);
		r3.addView(fourthInfoLabel);

		LinearLayout descriptionLayout = new LinearLayout(context);
		descriptionLayout.setOrientation(LinearLayout.VERTICAL);
		scrollViewLayout.addView(descriptionLayout, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		// 说明
		LinearLayout descHeaderLayout = new LinearLayout(context);
		LinearLayout.LayoutParams descHeader_layout = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		descHeader_layout.topMargin = CarouselUtils.dipToPx(context, 2);
		descHeader_layout.bottomMargin = CarouselUtils.dipToPx(context, 2);
		descriptionLayout.addView(descHeaderLayout, descHeader_layout);

		TextView descriptionLabel = new TextView(context);
		descriptionLabel.setText(Constants.DESCRIPTION_LABEL + " ");
		descriptionLabel.setTextColor(0xff747778);
		descriptionLabel.setPadding(CarouselUtils.dipToPx(context, 10), 0, 0, 0);
		descHeaderLayout.addView(descriptionLabel);

		LinearLayout hLine = new LinearLayout(context);
		LinearLayout.LayoutParams hLine_layout = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 1);
		hLine_layout.gravity = Gravity.CENTER_VERTICAL;
		hLine_layout.leftMargin = CarouselUtils.dipToPx(context, 8);
		hLine_layout.rightMargin = CarouselUtils.dipToPx(context, 8);
		hLine.setBackgroundColor(0xffB9BCBD);
		descHeaderLayout.addView(hLine, hLine_layout);

		descriptionView = new TextView(context);
		// The five-line cap matches the starting state, where expanded is true and the button
		// shows drawable 1, the state ExpandToggleListener restores when collapsing.
		descriptionView.setMaxLines(5);
		descriptionView.setText("");
		descriptionView.setTextSize(16);
		descriptionView.setTextColor(0xff000000);
		descriptionView.setPadding(CarouselUtils.dipToPx(context, 10), 0,
				CarouselUtils.dipToPx(context, 5), CarouselUtils.dipToPx(context, 5));
		descriptionView.setLineSpacing(CarouselUtils.dipToPx(context, 5), 1.0f);
		descriptionLayout.addView(descriptionView);

		// 展开按钮
		expandButton = new ImageView(context);
		expandButton.setImageDrawable(BitmapTool.getDrawable(context, 1));
		LinearLayout.LayoutParams expand_Layout = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		expand_Layout.rightMargin = CarouselUtils.dipToPx(context, 10);
		expand_Layout.gravity = Gravity.RIGHT;

		descriptionLayout.addView(expandButton, expand_Layout);

		// The same toggle listener goes on the description below, so both targets switch the same
		// flag.
		expandButton.setOnClickListener(toggleListener);

		descriptionView.setOnClickListener(toggleListener);

		LinearLayout galleryContainer = new LinearLayout(context);
		scrollViewLayout.addView(galleryContainer, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		// Inline gallery; a tap on one of its items opens the overlay at that position through
		// PreviewShowListener.
		previewGallery = new CarouselGallery(context);
		previewGallery.setBackgroundColor(Color.rgb(236, 236, 236));
		previewGallery.setUnselectedAlpha(1.1f);
		previewGallery.setPadding(0, 20, 0, 40);
		previewGallery.setSpacing(10);
		previewGallery.setFadingEdgeLength(0);
		// The indicator bitmaps are tagged as 240 dpi so they are scaled against that density when
		// drawn. The same two objects are also given to the overlay gallery.
		Bitmap unselectedDot = BitmapTool.getBitmap(context, 11);
		Bitmap selectedDot = BitmapTool.getBitmap(context, 12);
		unselectedDot.setDensity(240);
		selectedDot.setDensity(240);
		previewGallery.setIndicatorBitmaps(unselectedDot, selectedDot);

		thumbnailStrip = new ThumbnailStrip(this.context);
		LinearLayout.LayoutParams layout1 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layout1.topMargin = CarouselUtils.dipToPx(this.context, 4);
		galleryContainer.addView(thumbnailStrip, layout1);
		// Thumbnail taps arrive in selectPreview with the tapped button's index.
		thumbnailStrip.setListener(this);

		// 分割线
		LinearLayout divider2 = new LinearLayout(context);
		LinearLayout.LayoutParams divider2Layout = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 1);
		divider2Layout.gravity = Gravity.CENTER_VERTICAL;
		divider2Layout.topMargin = CarouselUtils.dipToPx(context, 10);
		divider2.setBackgroundColor(0xffB9BCBD);
		scrollViewLayout.addView(divider2, divider2Layout);
		
		
		LinearLayout otherproductLayout = new LinearLayout(context);
		otherproductLayout.setOrientation(LinearLayout.VERTICAL);
		scrollViewLayout.addView(otherproductLayout, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		FrameLayout buyDetailsHeaderLayout = new FrameLayout(context);
		LinearLayout.LayoutParams buy_Layout = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		buy_Layout.topMargin = CarouselUtils.dipToPx(context, 2);
		buy_Layout.bottomMargin = CarouselUtils.dipToPx(context, 2);
		otherproductLayout.addView(buyDetailsHeaderLayout, buy_Layout);

		TextView buyTextView = new TextView(context);
		buyTextView.setText(Constants.MORE_LABEL + "：");
		buyTextView.setTextColor(0xff000000);
		buyTextView.setTextSize(16);
		FrameLayout.LayoutParams buy_Layout2 = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buy_Layout2.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		buyDetailsHeaderLayout.addView(buyTextView, buy_Layout2);

		ImageView glassesButton = new ImageView(context);
		StateListDrawable glassesBg = new StateListDrawable();
		glassesBg.addState(new int[] { android.R.attr.state_pressed },
				BitmapTool.getDrawable(context, 7));
		glassesBg.addState(new int[] { android.R.attr.state_enabled },
				BitmapTool.getDrawable(context, 6));
		glassesButton.setBackgroundDrawable(glassesBg);
		FrameLayout.LayoutParams glassesParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		glassesParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		glassesParams.rightMargin = CarouselUtils.dipToPx(context, 8);
		// The tags tell the buttons apart for clickListener: 1 is the action area, 2 the collect
		// button, 3 the other button and 4 this header button. A listener reading getTag depends
		// on these values.
		glassesButton.setTag(4);
		glassesButton.setOnClickListener(this);
		buyDetailsHeaderLayout.addView(glassesButton, glassesParams);

		LinearLayout divider3 = new LinearLayout(context);
		LinearLayout.LayoutParams divider3Layout = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 1);
		divider3Layout.gravity = Gravity.CENTER_VERTICAL;
		divider3.setBackgroundColor(0xffB9BCBD);
		otherproductLayout.addView(divider3, divider3Layout);

		FrameLayout gridFrame = new FrameLayout(context);
		otherproductLayout.addView(gridFrame, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		// Two columns, hidden until data arrives through setGridItems or showGrid.
		imageGrid = new ExpandedGridView(context);
		FrameLayout.LayoutParams layout2 = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
		layout2.gravity = Gravity.CENTER_VERTICAL;
		imageGrid.setNumColumns(2);
		imageGrid.setVerticalSpacing(0);
		imageGrid.setHorizontalSpacing(-1);
		imageGrid.setOnItemClickListener(this);
		imageGrid.setVisibility(View.GONE);
		gridFrame.addView(imageGrid, layout2);

		progressContainer = new FrameLayout(context);
		gridFrame.addView(progressContainer, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		ProgressBar progress = new ProgressBar(context);
		FrameLayout.LayoutParams layout3 = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout3.gravity = Gravity.CENTER;
		progressContainer.addView(progress, layout3);
		// The spinner is visible from the start, so the grid area shows loading until a caller
		// switches it.
		progressContainer.setVisibility(View.VISIBLE);

		LinearLayout divider4 = new LinearLayout(context);
		LinearLayout.LayoutParams divider4Layout = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 1);
		divider4Layout.gravity = Gravity.CENTER_VERTICAL;
		divider4.setBackgroundColor(0xffB9BCBD);
		// divider4 and the button bar go into rootLayout, not the scroll content, so they stay on
		// screen while the body scrolls.
		rootLayout.addView(divider4, divider4Layout);

		FrameLayout buyLayout = new FrameLayout(context);
		LinearLayout.LayoutParams buyLayout_Layout = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		buyLayout_Layout.gravity = Gravity.BOTTOM;
		rootLayout.addView(buyLayout, buyLayout_Layout);

		LinearLayout buyLinearLayout = new LinearLayout(context);
		buyLinearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout buttonRow = new LinearLayout(context);
		buyLinearLayout.addView(buttonRow);
		FrameLayout.LayoutParams layout0_1 = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layout0_1.gravity = Gravity.CENTER;
		buyLayout.addView(buyLinearLayout, layout0_1);
		buyLayout.setBackgroundDrawable(new GradientDrawable(
				GradientDrawable.Orientation.BOTTOM_TOP, new int[] { 0xffc0c0c0,
						0xffc0c0c0, 0xffc0c0c0 }));

		LinearLayout.LayoutParams collectLayout = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	
		collectLayout.gravity = Gravity.CENTER;
		collectLayout.setMargins(CarouselUtils.dipToPx(context, 5), CarouselUtils.dipToPx(context, 5),
				CarouselUtils.dipToPx(context, 0), CarouselUtils.dipToPx(context, 5));
		Button collectButton = new Button(context);
		// In each StateListDrawable the pressed state is added before the enabled state. The first
		// matching entry wins, and the enabled entry matches almost always, so reversing the order
		// would hide the pressed image.
		StateListDrawable collectBackground = new StateListDrawable();
		collectBackground.addState(
				new int[] { android.R.attr.state_pressed },
				BitmapTool.getDrawable(context, 15));
		collectBackground.addState(new int[] { android.R.attr.state_enabled }, BitmapTool.getDrawable(
				context, 14));
		collectButton.setBackgroundDrawable(collectBackground);
		buttonRow.addView(collectButton, collectLayout);
		collectButton.setTag(2);
		collectButton.setOnClickListener(this);
		
		LinearLayout actionLayout = new LinearLayout(context);
		actionLayout.setGravity(Gravity.CENTER);
		StateListDrawable actionBackground = new StateListDrawable();
		actionBackground.addState(new int[] { android.R.attr.state_pressed },
				BitmapTool.getBackgroundDrawable(context, 3));
		actionBackground.addState(new int[] { android.R.attr.state_enabled },
				BitmapTool.getBackgroundDrawable(context, 2));
		actionLayout.setBackgroundDrawable(actionBackground);
		actionLayout.setTag(1);
		actionLayout.setOnClickListener(this);
		LinearLayout.LayoutParams buyButtonLayout = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		buyButtonLayout.setMargins(CarouselUtils.dipToPx(context, 5), CarouselUtils.dipToPx(context, 5),
				CarouselUtils.dipToPx(context, 0), CarouselUtils.dipToPx(context, 5));
		// Weight 1 gives the action area all the width left between the collect button and the
		// other button.
		buyButtonLayout.weight = 1; 
		buyButtonLayout.gravity = Gravity.CENTER;
		buttonRow.addView(actionLayout, buyButtonLayout);
		
		actionIcon = new ImageView(context);
		actionIcon.setBackgroundDrawable(BitmapTool.getDrawable(context, 4));
		LinearLayout.LayoutParams actionIconLayout = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		actionIconLayout.rightMargin = CarouselUtils.dipToPx(this.context, 5);
		actionLayout.addView(actionIcon, actionIconLayout);
		actionLabel = new TextView(context);
		actionLabel.setText(Constants.ACTION_LABEL); 
		actionLabel.setTextColor(Color.WHITE);
		actionLabel.setTextSize(20.0f);
		actionLayout.addView(actionLabel, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams buyButtonLayout2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buyButtonLayout2.setMargins(CarouselUtils.dipToPx(context, 5), CarouselUtils
				.dipToPx(context, 5), CarouselUtils.dipToPx(context, 5), CarouselUtils.dipToPx(
				context, 5));
		 buyButtonLayout2.gravity = Gravity.CENTER;
		
		Button otherButton = new Button(context);
		StateListDrawable otherBackground = new StateListDrawable();
		otherBackground.addState(new int[] { android.R.attr.state_pressed },
				BitmapTool.getDrawable(context, 9));
		otherBackground.addState(new int[] { android.R.attr.state_enabled }, BitmapTool.getDrawable(
				context, 8));
		otherButton.setBackgroundDrawable(otherBackground);
		otherButton.setTag(3);
		buttonRow.addView(otherButton, buyButtonLayout2);
		otherButton.setOnClickListener(this);
		fullPreviewGallery = new CarouselGallery(context, -1);
		fullPreviewGallery.setSpacing(10);
		fullPreviewGallery.setUnselectedAlpha(1.1f);
		// A mostly opaque black background dims the screen behind the enlarged images.
		fullPreviewGallery.setBackgroundColor(0xd0000000);
		fullPreviewGallery.setPadding(0, 10, 0, 20);
		fullPreviewGallery.setIndicatorBitmaps(unselectedDot, selectedDot);
		RelativeLayout.LayoutParams fullPreviewGallery_Layout = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		fullPreviewGallery_Layout.addRule(ALIGN_PARENT_TOP, 0);
		fullPreviewGallery_Layout.addRule(ALIGN_PARENT_BOTTOM, 0);
		// FILL_PARENT params make the overlay cover the whole panel when shown.
		addView(fullPreviewGallery, fullPreviewGallery_Layout);
		fullPreviewGallery.setVisibility(View.GONE);
		fullPreviewGallery.setFadingEdgeLength(0);																//大轮播
		// Taps inside the overlay close it; taps in the inline gallery open it.
		fullPreviewGallery.setOnItemClickListener(new PreviewHideListener(this));
		previewGallery.setOnItemClickListener(new PreviewShowListener(this));

	    }catch (Exception e) {
	    	
			}
	}

	/**
	 * Returns true only when the overlay was showing and has now been hidden and rootLayout made
	 * visible; otherwise nothing changes and it returns false.
	 */
	public boolean hidePreview()
	{
		if (fullPreviewGallery.getVisibility() == View.VISIBLE)
		{
			fullPreviewGallery.setVisibility(View.GONE);
			rootLayout.setVisibility(View.VISIBLE);
			return true;
		}
		return false;

	}

	public void setClickListener(OnClickListener listener)
	{
		clickListener = listener;
	}

	/**
	 * Replaces the default title-bar icon with a drawable built from the given bitmap.
	 */
	public void setIconBitmap(Bitmap bitmap)
	{
		Drawable drawable = BitmapTool.toDrawable(getContext(), bitmap);
		iconView.setImageDrawable(drawable);
	}

	public void setItemClickListener(AdapterView.OnItemClickListener listener)
	{
		this.itemClickListener = listener;
	}

	/**
	 * Shows the grid and hides the spinner without touching the adapter, so whatever adapter was
	 * set before stays in use.
	 */
	public void showGrid()
	{
		imageGrid.setVisibility(View.VISIBLE);

		progressContainer.setVisibility(View.GONE);
	}
	/**
	 * Rebuilds the label prefix every time. For example, "abc" becomes the label, a full-width
	 * colon, a space and "abc"; a null title prints as "null" through string concatenation.
	 */
	public void setFirstInfo(String title)
	{
		this.firstInfoLabel.setText(Constants.FIRST_INFO_LABEL + "： " + title);
	}
	public void setSecondInfo(String title)
	{
		this.secondInfoLabel.setText(Constants.SECOND_INFO_LABEL + "： " + title);
	}

	public void setThirdInfo(String title)
	{
		this.thirdInfoLabel.setText(Constants.THIRD_INFO_LABEL + "： " + title);
	}

	public void showProgress()
	{
		imageGrid.setVisibility(View.GONE);
		progressContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Called by ThumbnailClickListener with the button's tag, which is its index in the list
	 * passed to the strip. It opens the overlay on that same index.
	 */
	@Override
	public void selectPreview(int index)
	{
		fullPreviewGallery.setVisibility(View.VISIBLE);
		fullPreviewGallery.setSelection(index);
	}

	/**
	 * Replaces the image at one index, in the overlay always and in the thumbnail strip as well
	 * for index 0 or 1.
	 */
	public void setPreviewBitmap(Bitmap bitmap, int index)
	{

		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager m=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);//获取系统服务 
		Display d=m.getDefaultDisplay();
		d.getMetrics(metrics);
		// Setting a density above the screen's makes Android draw the bitmap smaller wherever
		// bitmap density is honoured. For example, on a 240 dpi screen the density becomes 300, so
		// the image appears at 240/300, about 80%, of its pixel size.
		bitmap.setDensity((int)(metrics.densityDpi/0.8f));
		// Only indexes 0 and 1 have strip buttons. The strip must already hold a child at that
		// index, which setBitmaps or loadPlaceholders create, otherwise getChildAt returns null.
		if (index < 2)
		{
			//小轮播
			this.thumbnailStrip.setThumbnailBitmap(bitmap, index);
		}
		this.fullPreviewGallery.setBitmapAt(bitmap, index);									

	}

	/**
	 * Gives every bitmap the same 80% display density as setPreviewBitmap, hands the whole list to
	 * the overlay, and gives the strip at most two. For example, five bitmaps put five items in
	 * the overlay and buttons for indexes 0 and 1 in the strip.
	 */
	public void setBitmaps(List bitmaps)
	{

		for (int i = 0; i < bitmaps.size(); i++)
		{
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager m=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);//获取系统服务 
			Display d=m.getDefaultDisplay();
			d.getMetrics(metrics);
			((Bitmap)bitmaps.get(i)).setDensity((int)(metrics.densityDpi/0.8f));
		}
		fullPreviewGallery.setItems(bitmaps);									//大轮播
		if (bitmaps.size() > 2)
			this.thumbnailStrip.setThumbnails(bitmaps.subList(0, 2));
		else
			this.thumbnailStrip.setThumbnails(bitmaps);						//小轮播


	}

	public void setDescription(String description)
	{

		descriptionView.setText(description);
	}

	public void setTitle(String title)
	{
		titleView.setText(title);
	}

	public void setPreviewTitle(String title)
	{
		this.actionLabel.setText(title);
	}

	/**
	 * Each call wraps the list in a new ItemAdapter, replacing any earlier one, then switches the
	 * grid area from spinner to grid.
	 */
	public void setGridItems(List items)
	{
		adapter = new ItemAdapter(context, items);
		imageGrid.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		imageGrid.setFocusable(false);
		imageGrid.setVisibility(View.VISIBLE);
		progressContainer.setVisibility(View.GONE);
	}


	/**
	 * Fills both galleries with numImages references to one placeholder bitmap, so
	 * setPreviewBitmap can then replace them one index at a time. For example, 5 gives five
	 * overlay items and two strip buttons; 0 gives an empty list.
	 */
	public void loadPlaceholders(int numImages)
	{

		Bitmap bp = BitmapTool.getBitmap(this.getContext(), 10);
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager m=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);//获取系统服务 
		Display d=m.getDefaultDisplay();
		d.getMetrics(metrics);
		bp.setDensity((int)(metrics.densityDpi/0.8f));
		ArrayList pl = new ArrayList(numImages);
		for (int i = 0; i < numImages; i++)
		{
			pl.add(bp);
		}
		setBitmaps(pl);

	}

	public void onTitleChanged(String title)
	{
	}

	public void onSubtitleChanged(String title)
	{
	}
	/**
	 * Forwards clicks from all four tagged buttons unchanged; the receiver tells them apart
	 * through getTag.
	 */
	public void onClick(View view)
	{
		if (this.clickListener != null)
		{
			this.clickListener.onClick(view);
		}
	}

	/**
	 * Forwards grid taps with the original position and id; nothing else reacts to them here.
	 */
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		if (null != this.itemClickListener)
		{
			this.itemClickListener.onItemClick(parent, view, position, id);
		}					

	}
	/**
	 * Turns a count in K into text. Above 1024 it divides by 1024 and truncates to two decimals:
	 * 1536 gives 150/100 = "1.5M", and 2000 gives 195.31… truncated to 195, so "1.95M". At 1024 or
	 * below it rounds up, so 1024 gives "1024K" and 0 gives "0K".
	 */
	private String convertSize(float size)
	{
		if (size > 1024)
		{
			int f = (int) (size / 1024 * 100);
			return (float) f / 100 + "M";
		}
		else
		{
			return (int) Math.ceil(size) + "K";
		}
	}
	/**
	 * The int is widened to float for convertSize; the label prefix is rebuilt the same way as in
	 * setFirstInfo.
	 */
	public void setSize(int size)
	{
		fourthInfoLabel.setText(Constants.SIZE_LABEL + "： "
				+ convertSize(size));

	}
}
