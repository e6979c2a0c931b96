/*
 * Checks that CarouselGallery draws its indicator dots and items, swaps one bitmap in place and
 * moves one item per fling, and that ExpandedGridView inside a ScrollView measures every row. Each
 * test builds its view on a fresh Robolectric activity and lays it out with layOut before it reads
 * pixels or children. Tests that post work, such as a fling, then drain the main looper with
 * settle.
 */
package com.melrora.card.gallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarouselGalleryTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Builds a square bitmap of one colour, so that a single pixel read from the rendered canvas
	 * tells which bitmap was drawn there.
	 */
	private static Bitmap solid(int size, int color) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/**
	 * Builds a move event at x with y fixed at 50; the fling calls below use it only as their
	 * start and end events.
	 */
	private static MotionEvent at(float x) {
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, 50, 0);
	}

	private static Bitmap shown(CarouselGallery gallery, int position) {
		// The gallery holds children only for the visible positions, so the adapter position is
		// shifted by the first visible position to find the child.
		ImageView view = (ImageView) gallery.getChildAt(position - gallery.getFirstVisiblePosition());
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	// The fling reposts itself until the clock passes its end, so the clock moves between steps.
	private static void settle() {
		// The cap of 200 steps, at 10 ms each, is two seconds of simulated time, so a fling that
		// keeps reposting cannot hang the test.
		for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 10);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	private void layOut(View view, int width, int height) {
		// Gives the view a fixed size and then drains the looper so that measure and layout have
		// run before the test reads sizes or pixels.
		activity.setContentView(view, new FrameLayout.LayoutParams(width, height));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsItemsUnderDotsReplacesOneAndFlingsOneStep() {
		CarouselGallery gallery = new CarouselGallery(activity, 100);
		gallery.setIndicatorBitmaps(solid(12, Color.GRAY), solid(12, Color.RED));
		List items = new ArrayList(Arrays.asList(solid(100, Color.BLUE), solid(100, Color.BLUE), solid(100, Color.BLUE)));
		gallery.setItems(items);
		layOut(gallery, 300, 200);
		Bitmap drawn = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		gallery.draw(new Canvas(drawn));
		// three 12px dots with 10px gaps centred: (300 - 36 - 20) / 2 = 122, 10px above the bottom
		int top = 200 - 12 - 10 + 6;
		// The first dot runs from 122 to 134, so x 128 is its middle; it is red because item 0 is
		// selected.
		assertEquals(Color.RED, drawn.getPixel(122 + 6, top));
		// The second dot starts at 122 + 12 + 10 = 144, so x 150 is its middle, drawn in the
		// unselected grey.
		assertEquals(Color.GRAY, drawn.getPixel(144 + 6, top));
		// (150, 100) is the centre of the 300 by 200 view, where an item is drawn, and every item
		// is blue.
		assertEquals(Color.BLUE, drawn.getPixel(150, 100));
		assertEquals(items.get(0), shown(gallery, 0));

		Bitmap green = solid(100, Color.GREEN);
		// Replaces position 1 in place; the idle afterwards lets the gallery refresh its child
		// before the test reads it.
		gallery.setBitmapAt(green, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(green, shown(gallery, 1));

		// A negative x velocity, with the touch moving from 200 to 100, moves the selection
		// forward one item; the positive fling below moves it back to 0.
		gallery.onFling(at(200), at(100), -5000, 0);
		settle();
		assertEquals(1, gallery.getSelectedItemPosition());
		gallery.onFling(at(100), at(200), 5000, 0);
		settle();
		assertEquals(0, gallery.getSelectedItemPosition());
	}

	@Test
	public void expandedGridViewInAScrollViewTakesTheHeightOfAllItsRows() {
		// Ten rows of 50 px split over 2 columns make 5 rows, so the grid should measure 5 × 50 =
		// 250 even though the ScrollView is only 100 px tall.
		ExpandedGridView grid = new ExpandedGridView(activity);
		grid.setNumColumns(2);
		grid.setAdapter(new android.widget.ArrayAdapter<String>(activity, 0, new String[10]) {
			public View getView(int position, View convertView, android.view.ViewGroup parent) {
				TextView view = new TextView(activity);
				view.setHeight(50);
				return view;
			}
		});
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(grid);
		layOut(scroll, 300, 100);
		assertEquals(250, grid.getMeasuredHeight());
	}
}
