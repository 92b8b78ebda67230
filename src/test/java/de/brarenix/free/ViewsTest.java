/*
 * Checks two custom views on a bare Activity: ObservableScrollView must pass on each scroll
 * change, and the category and element tiles must draw a dark grey strip when inactive and a light
 * grey one when active. Each tile is drawn into a 100 by 120 bitmap, and single pixels are
 * compared.
 */
package de.brarenix.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	/**
	 * A plain Activity supplies the context; no app screen is needed.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(100, 120, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void observableScrollViewHandsEachScrollChangeOn() {
		ObservableScrollView scrollView = new ObservableScrollView(activity, null);
		View content = new View(activity);
		// Content 1000 px tall in a 100 px view leaves room to scroll, so scrollTo(0, 80) is not
		// cut short.
		content.setMinimumHeight(1000);
		scrollView.addView(content);
		int size = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
		scrollView.measure(size, size);
		// Measure and layout are needed first, or the view would have no size and scrollTo could
		// not move it.
		scrollView.layout(0, 0, 100, 100);
		final Object[] seen = new Object[5];
		scrollView.setScrollViewListener(new ScrollViewListener() {
			public void onScrollChanged(ObservableScrollView view, int x, int y, int oldx, int oldy) {
				// Only the last call is kept, so the assertion sees the second scroll with 50 as
				// its old y.
				seen[0] = view; seen[1] = x; seen[2] = y; seen[3] = oldx; seen[4] = oldy;
			}
		});
		scrollView.scrollTo(0, 50);
		scrollView.scrollTo(0, 80);
		assertArrayEquals(new Object[] {scrollView, 0, 80, 0, 50}, seen);
	}

	@Test
	public void tilesDrawTheirStripActiveOrNot() throws Exception {
		CategoryView category = new CategoryView(activity, null);
		category.setBitmap("kategorien100/hair.png");
		category.setText("hair");
		ItemView item = new ItemView(activity, null);
		item.setBitmap("kategorien100/head.png");
		item.setId(3);

		// The category's strip is near the bottom (y 110), while the item's is near the top (y
		// 10).
		assertEquals(Color.DKGRAY, draw(category).getPixel(2, 110));
		assertEquals(Color.DKGRAY, draw(item).getPixel(2, 10));
		// Inactive, the item leaves this pixel transparent; when active, it paints it light grey.
		assertEquals(0, draw(item).getPixel(50, 22));

		category.setActive(true);
		item.setActive(true);
		assertEquals(Color.LTGRAY, draw(category).getPixel(2, 110));
		assertEquals(Color.LTGRAY, draw(category).getPixel(50, 98));
		assertEquals(Color.LTGRAY, draw(item).getPixel(2, 10));
		assertEquals(Color.LTGRAY, draw(item).getPixel(50, 22));
	}
}
