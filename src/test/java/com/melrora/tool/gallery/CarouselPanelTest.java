/*
 * Exercises CarouselPanel: its tagged clickable parts, its info setters, the description that
 * expands and collapses, the preview gallery with its thumbnail strip and full-screen overlay, and
 * the item grid that takes the place of a progress spinner. Each test uses a fresh panel on a
 * fresh activity and reads private views by reflection. Galleries and grids are checked through
 * their adapters and children rather than through pixels.
 */
package com.melrora.tool.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrora.tool.data.ServerConfig;
import com.melrora.tool.util.BitmapTool;
import com.melrora.tool.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CarouselPanelTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final CarouselPanel panel = new CarouselPanel(activity);
	private final ThumbnailStrip strip = ReflectionHelpers.getField(panel, "thumbnailStrip");

	private String text(String field) {
		return ((TextView) ReflectionHelpers.getField(panel, field)).getText().toString();
	}

	private static Bitmap bitmap(View view) {
		// An ImageView shows its bitmap as its drawable; other views such as thumbnails and
		// buttons carry it as their background, so the helper falls back to that.
		BitmapDrawable drawable = (BitmapDrawable) (view instanceof ImageView && ((ImageView) view).getDrawable() != null
				? ((ImageView) view).getDrawable() : view.getBackground());
		return drawable.getBitmap();
	}

	private static List<Bitmap> bitmaps(int count) {
		List<Bitmap> list = new ArrayList<>();
		for (int i = 0; i < count; i++)
			list.add(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		return list;
	}

	@Test
	public void clicksOnTheFourTaggedPartsReachTheListener() {
		List<Object> tags = new ArrayList<>();
		panel.setClickListener(view -> tags.add(view.getTag()));
		// The int tag is boxed to Integer, which is the type the panel's tags must have for
		// findViewWithTag to match them.
		for (int tag = 1; tag <= 4; tag++)
			panel.findViewWithTag(tag).performClick();
		assertEquals(Arrays.asList(1, 2, 3, 4), tags);
	}

	@Test
	public void settersShowTheirValues() {
		panel.setTitle("Title");
		panel.setFirstInfo("one");
		panel.setSecondInfo("two");
		panel.setThirdInfo("three");
		assertEquals("Title", text("titleView"));
		// Every info label is its constant label, a full-width colon, a space and then the value.
		assertEquals(Constants.FIRST_INFO_LABEL + "： one", text("firstInfoLabel"));
		assertEquals(Constants.SECOND_INFO_LABEL + "： two", text("secondInfoLabel"));
		assertEquals(Constants.THIRD_INFO_LABEL + "： three", text("thirdInfoLabel"));
		panel.setSize(2000);
		// The size is in kilobytes: 2000 / 1024 = 1.953, which is shown to two decimals as 1.95M.
		assertEquals(Constants.SIZE_LABEL + "： 1.95M", text("fourthInfoLabel"));
		panel.setSize(1024);
		// Exactly 1024 stays in kilobytes, so the megabyte form only starts above 1024.
		assertEquals(Constants.SIZE_LABEL + "： 1024K", text("fourthInfoLabel"));
		Bitmap icon = bitmaps(1).get(0);
		panel.setIconBitmap(icon);
		assertSame(icon, bitmap(ReflectionHelpers.getField(panel, "iconView")));
	}

	@Test
	public void tapsOnTheDescriptionOrItsButtonToggleItsLineCapAndIcon() {
		// A tap on the description itself toggles the state just as the button does; the panel
		// starts out expanded, so this first tap collapses it.
		panel.descriptionView.performClick();
		assertFalse(panel.expanded);
		int height = activity.getWallpaperDesiredMinimumHeight();
		assertEquals(height > 0 ? height : Integer.MAX_VALUE, panel.descriptionView.getMaxLines());
		// Compared with sameAs, since BitmapTool builds a new bitmap on every call.
		assertTrue(bitmap(panel.expandButton).sameAs(BitmapTool.getBitmap(activity, 13)));
		panel.expandButton.performClick();
		assertTrue(panel.expanded);
		// Once expanded, the description is capped at 5 lines and the button shows bitmap 1
		// instead of bitmap 13.
		assertEquals(5, panel.descriptionView.getMaxLines());
		assertTrue(bitmap(panel.expandButton).sameAs(BitmapTool.getBitmap(activity, 1)));
	}

	@Test
	public void placeholdersAndBitmapsFillTheOverlayAndTwoThumbnails() {
		panel.loadPlaceholders(3);
		assertEquals(3, panel.fullPreviewGallery.getAdapter().getCount());
		// The overlay gallery holds all 3 items, but the thumbnail strip shows only 2 of them.
		assertEquals(2, strip.getChildCount());
		Bitmap shot = bitmaps(1).get(0);
		panel.setPreviewBitmap(shot, 1);
		// One call with index 1 fills both the overlay's item and the matching thumbnail.
		assertSame(shot, panel.fullPreviewGallery.getAdapter().getItem(1));
		assertSame(shot, bitmap(strip.getChildAt(1)));

		CarouselPanel other = new CarouselPanel(activity);
		other.setBitmaps(bitmaps(3));
		assertEquals(3, other.fullPreviewGallery.getAdapter().getCount());
		assertEquals(2, ((ThumbnailStrip) ReflectionHelpers.getField(other, "thumbnailStrip")).getChildCount());
	}

	@Test
	public void thumbnailAndOverlayTapsShowAndHideThePreview() {
		panel.setBitmaps(bitmaps(3));
		// A tap on a thumbnail opens the overlay at that thumbnail's position.
		strip.getChildAt(1).performClick();
		assertEquals(View.VISIBLE, panel.fullPreviewGallery.getVisibility());
		assertEquals(1, panel.fullPreviewGallery.getSelectedItemPosition());
		assertTrue(panel.hidePreview());
		// hidePreview returns true only when it actually hid the overlay, so a second call returns
		// false.
		assertFalse(panel.hidePreview());
		strip.getChildAt(0).performClick();
		// A tap on an overlay item closes the overlay and moves the preview gallery to that item.
		panel.fullPreviewGallery.performItemClick(null, 2, 2);
		assertEquals(View.GONE, panel.fullPreviewGallery.getVisibility());
		assertEquals(2, panel.previewGallery.getSelectedItemPosition());
	}

	@Test
	public void gridItemsReplaceTheSpinnerAndTapsReachTheListener() {
		activity.setContentView(panel);
		List<ServerConfig> items = new ArrayList<>();
		for (String title : new String[] { "one", "two", "three" }) {
			ServerConfig item = new ServerConfig();
			item.title = title;
			items.add(item);
		}
		panel.setGridItems(items);
		// Idling lets the grid lay out its cells before the test counts its children.
		shadowOf(Looper.getMainLooper()).idle();
		View grid = ReflectionHelpers.getField(panel, "imageGrid");
		View progress = ReflectionHelpers.getField(panel, "progressContainer");
		android.widget.GridView gridView = (android.widget.GridView) grid;
		assertEquals(3, gridView.getChildCount());
		assertEquals("three", ((TextView) ReflectionHelpers.getField(gridView.getChildAt(2), "titleView")).getText());
		assertEquals(View.GONE, progress.getVisibility());
		List<Integer> taps = new ArrayList<>();
		panel.setItemClickListener((parent, view, position, id) -> taps.add(position));
		gridView.performItemClick(gridView.getChildAt(2), 2, 2);
		assertEquals(Arrays.asList(2), taps);
		// showProgress and showGrid swap the visibility of the grid and the spinner.
		panel.showProgress();
		assertEquals(View.GONE, grid.getVisibility());
		assertEquals(View.VISIBLE, progress.getVisibility());
		panel.showGrid();
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, progress.getVisibility());
	}
}
