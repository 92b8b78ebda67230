/*
 * Drives the Main activity under Robolectric the way a user would, then checks the stage's parts,
 * the strips' label colours, the faces table, dialogs and started intents. Input comes from
 * synthetic touch events on the category strip, the element strip and the stage, from the options
 * menu reached by reflection, and from dialog buttons. Each test first calls launch, which sets
 * the JVM default locale and stores the activity in main; every helper reads that field. The
 * helpers that press buttons idle the main looper, so work posted by a click has run before the
 * assertions.
 */
package de.brarenix.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.google.android.gms.ads.InterstitialAd;

import de.brarenix.free.Tools.Data;
import de.brarenix.free.Tools.DataHolder;
import de.brarenix.free.Tools.DatabaseHelper;
import de.brarenix.free.Tools.Serializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * Part names in the order the stage holds them, so index 0 is hair and index 7 is mouth; tests
	 * compare items[i].getCatName() against this array.
	 */
	private static final String[] PARTS = {"hair", "head", "eyebrows", "glasses", "eyes", "nose", "moustache", "mouth", "jaw", "beard"};
	/**
	 * Background colour of the current tile's label in either strip; REST is the colour of every
	 * other tile.
	 */
	private static final int ACTIVE = Color.parseColor("#999999");
	private static final int REST = Color.parseColor("#333333");

	private Main main;

	// The launcher's start, in a listed locale (full edition) or another one (free edition)
	private Main launch(Locale locale) {
		// Locale.setDefault changes the default for the whole JVM, and nothing here restores it.
		// The locale therefore also holds for later code in the same run, and a second launch in
		// one test replaces main.
		Locale.setDefault(locale);
		main = Robolectric.buildActivity(Main.class).setup().get();
		return main;
	}

	private ViewGroup categories() {
		return (ViewGroup) main.findViewById(R.id.categories);
	}

	private ViewGroup elements() {
		return (ViewGroup) main.findViewById(R.id.listview);
	}

	private static MotionEvent event(int action, float... xy) {
		// xy holds one x,y pair per pointer, so six values give three pointers; integer division
		// ignores an odd trailing value.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Pointer ids follow array order, so the second pair is id 1. This matches the pointer
			// index 1 that pinch encodes into its action.
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Down time, event time, meta state, buttons, device, edge flags, source and flags are all
		// zero, and both precisions are 1. Only the action, the pointer count and the coordinates
		// vary.
		return MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static void touch(View view, int action, float... xy) {
		view.dispatchTouchEvent(event(action, xy));
	}

	private static void tap(View view, float x) {
		// A tap is a down and an up at the same point with no move between; y stays at 60 and only
		// x picks the tile.
		touch(view, MotionEvent.ACTION_DOWN, x, 60);
		touch(view, MotionEvent.ACTION_UP, x, 60);
	}

	// One finger along a strip, from one x to another
	private static void swipe(View strip, int from, int to) {
		touch(strip, MotionEvent.ACTION_DOWN, from, 60);
		// The move to the midpoint gives the strip two move steps before the lift, instead of one
		// jump from start to end.
		touch(strip, MotionEvent.ACTION_MOVE, (from + to) / 2, 60);
		touch(strip, MotionEvent.ACTION_MOVE, to, 60);
		touch(strip, MotionEvent.ACTION_UP, to, 60);
	}

	private static void drag(View stage, int dx, int dy) {
		// Each drag starts at (100,100) and ends at the start plus the offset; drag(stage, 30, 40)
		// ends at (130,140).
		touch(stage, MotionEvent.ACTION_DOWN, 100, 100);
		touch(stage, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy);
		touch(stage, MotionEvent.ACTION_UP, 100 + dx, 100 + dy);
	}

	private static int label(ViewGroup strip, int index, int labelId) {
		// Reads the colour of the label's ColorDrawable background in the tile at that index. A
		// background of another kind fails the cast.
		return ((ColorDrawable) strip.getChildAt(index).findViewById(labelId).getBackground()).getColor();
	}

	// The options menu that the menu button opens in the window
	private Menu openMenu() throws Exception {
		// The first child of the content view is the activity's root layout. The last child of
		// that root is clicked as the menu button.
		ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		root.getChildAt(root.getChildCount() - 1).performClick();
		// Idling runs the work the click posted, so the panel's menu exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The panel state is reached through reflection on the window. Passing false asks for the
		// existing state and does not create a new one.
		Method panel = main.getWindow().getClass().getDeclaredMethod("getPanelState", int.class, boolean.class);
		panel.setAccessible(true);
		Object state = panel.invoke(main.getWindow(), Window.FEATURE_OPTIONS_PANEL, false);
		Field menu = state.getClass().getDeclaredField("menu");
		menu.setAccessible(true);
		return (Menu) menu.get(state);
	}

	private void menu(String title) throws Exception {
		Menu menu = openMenu();
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getTitle().toString().equals(title)) {
				((MenuBuilder) menu).performItemAction(item, 0);
				return;
			}
		}
		// When no item has that title, the test fails with the title as the message.
		throw new AssertionError(title);
	}

	private static AlertDialog dialog() {
		// This is the most recent dialog shown during the test, so every helper acts on the dialog
		// that the last step opened.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(int button) {
		dialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void save(String name) throws Exception {
		menu("Save");
		((EditText) shadowOf(dialog()).getView()).setText(name);
		click(DialogInterface.BUTTON_POSITIVE);
	}

	private int savedFaces() {
		// Counts every row in faces through the activity's own database handle.
		Cursor cursor = main.db.rawQuery("SELECT * FROM faces", null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	private String nextStartedUri() {
		// getNextStartedActivity takes the next intent that has not been read yet, so two calls in
		// a row see two successive starts.
		return shadowOf(main).getNextStartedActivity().getDataString();
	}

	private InterstitialAd spyInterstitial() throws Exception {
		// Reflection is used because the field is private. The spy written back keeps the real
		// behaviour and records calls, so show and loadAd can be verified.
		Field field = Main.class.getDeclaredField("mInterstitialAd");
		field.setAccessible(true);
		InterstitialAd ad = spy((InterstitialAd) field.get(main));
		field.set(main, ad);
		return ad;
	}

	@Test
	public void startShowsTheStageAndBothStrips() throws Exception {
		launch(Locale.US);
		for (int i = 0; i < 10; i++) {
			// Every part starts with element 0.
			assertEquals(PARTS[i], main.stage.items[i].getCatName());
			assertEquals(0, main.stage.items[i].getElementId());
		}
		assertEquals("hair", main.stage.currentCat);
		assertEquals(10, categories().getChildCount());
		assertEquals(ACTIVE, label(categories(), 0, R.id.categoryitem));
		assertEquals(REST, label(categories(), 1, R.id.categoryitem));
		// 73 tiles is the size of the hair category.
		assertEquals(73, elements().getChildCount());
		assertEquals(ACTIVE, label(elements(), 0, R.id.elementitem));
		assertEquals(REST, label(elements(), 1, R.id.elementitem));
		// The menu must open at start, or later menu steps could not work.
		assertNotNull(openMenu());
	}

	@Test
	public void editionFollowsTheLocale() {
		// The country decides the edition: Germany gives full and Austria gives free; US launches
		// elsewhere count as full.
		assertEquals("full", launch(Locale.GERMANY).licenseType);
		assertEquals("free", launch(new Locale("de", "AT")).licenseType);
	}

	@Test
	public void aCategoryTapMakesItCurrentAndFillsTheElementStrip() {
		launch(Locale.US);
		// Per this test, a tap at x 250 on the unscrolled element strip chooses element 2. That
		// tile then carries the active colour in the later checks.
		tap(elements(), 250);
		// Two left swipes of 300 px each move the category strip. A tap at x 150 then reaches
		// index 7, mouth, whose tile has 214 elements.
		swipe(categories(), 310, 10);
		swipe(categories(), 310, 10);
		tap(categories(), 150);
		assertEquals("mouth", main.stage.currentCat);
		assertEquals(214, elements().getChildCount());
		assertEquals(ACTIVE, label(categories(), 7, R.id.categoryitem));
		assertEquals(REST, label(categories(), 0, R.id.categoryitem));
		// The current category's label text is also white.
		assertEquals(Color.WHITE, ((TextView) categories().getChildAt(7).findViewById(R.id.categoryitem)).getCurrentTextColor());

		// Swiping back twice returns to the start, and a tap at x 50 reaches index 0. Element 2,
		// chosen earlier, stays marked, so each part keeps its choice.
		swipe(categories(), 10, 310);
		swipe(categories(), 10, 310);
		tap(categories(), 50);
		assertEquals("hair", main.stage.currentCat);
		assertEquals(73, elements().getChildCount());
		assertEquals(ACTIVE, label(elements(), 2, R.id.elementitem));
		assertEquals(REST, label(elements(), 0, R.id.elementitem));
	}

	@Test
	public void anElementTapPutsItOnTheCurrentPart() {
		launch(Locale.US);
		tap(elements(), 250);
		assertEquals(2, main.stage.items[0].getElementId());
		assertEquals(ACTIVE, label(elements(), 2, R.id.elementitem));
		assertEquals(REST, label(elements(), 0, R.id.elementitem));

		// After two 300 px swipes, x 150 reaches element 7, which replaces 2 on hair.
		swipe(elements(), 310, 10);
		swipe(elements(), 310, 10);
		tap(elements(), 150);
		assertEquals(7, main.stage.items[0].getElementId());
	}

	@Test
	public void theFreeEditionLocksElementsFromSixOn() {
		launch(new Locale("de", "AT"));
		// One swipe plus x 250 reaches element 5, the last one the free edition allows.
		swipe(elements(), 310, 10);
		tap(elements(), 250);
		assertEquals(5, main.stage.items[0].getElementId());

		swipe(elements(), 310, 10);
		// Another swipe plus x 50 reaches the next tile. It stays unapplied and opens the upgrade
		// dialog instead.
		tap(elements(), 50);
		assertEquals(5, main.stage.items[0].getElementId());
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("not available in FREE version"));
		// The positive button opens one store page and the negative button opens the other. A
		// second tap reopens the dialog because each dialog closes after a button.
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=example.faces", nextStartedUri());
		tap(elements(), 50);
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("market://details?id=example.faces.woman", nextStartedUri());
	}

	@Test
	public void oneFingerMovesThePartOnlyWhenItsElementIsAboveZero() {
		launch(Locale.US);
		Data hair = main.stage.items[0];
		int x = hair.getxPos();
		int y = hair.getyPos();
		// With element 0, dragging leaves the part where it is.
		drag(main.stage, 30, 40);
		assertEquals(x, hair.getxPos());
		assertEquals(y, hair.getyPos());

		tap(elements(), 250);
		x = hair.getxPos();
		drag(main.stage, 30, 40);
		// The move equals the drag offset, here (30,40).
		assertEquals(x + 30, hair.getxPos());
		assertEquals(y + 40, hair.getyPos());
		// A drag far past the edge leaves both coordinates at 0, not negative.
		drag(main.stage, -1000, -1000);
		assertEquals(0, hair.getxPos());
		assertEquals(0, hair.getyPos());
	}

	private void pinch(int spread) {
		View stage = main.stage;
		touch(stage, MotionEvent.ACTION_DOWN, 100, 100);
		// ORing the index into the action makes pointer 1 the one going down; pointer 0 stays at
		// (100,100).
		touch(stage, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 150);
		touch(stage, MotionEvent.ACTION_MOVE, 100, 100, 200, 150);
		// Pointer 0 moves left by spread, and pointer 1 moves right and down by spread.
		touch(stage, MotionEvent.ACTION_MOVE, 100 - spread, 100, 200 + spread, 150 + spread);
		touch(stage, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100 - spread, 100, 200 + spread, 150 + spread);
		touch(stage, MotionEvent.ACTION_UP, 100 - spread, 100);
	}

	@Test
	public void twoFingersScaleThePartAndLiftingKeepsTheScale() {
		launch(Locale.US);
		Data hair = main.stage.items[0];
		pinch(50);
		// A pinch of 50 gives a 110 by 105 bitmap and endScaleX 0.1.
		assertEquals(110, hair.getBitmap().getWidth());
		assertEquals(105, hair.getBitmap().getHeight());
		assertEquals(0.1f, hair.endScaleX, 0.0001f);

		// A second identical pinch adds the same amount again (120 by 110, 0.2). Lifting the
		// fingers keeps the scale rather than resetting it.
		pinch(50);
		assertEquals(120, hair.getBitmap().getWidth());
		assertEquals(110, hair.getBitmap().getHeight());
		assertEquals(0.2f, hair.endScaleX, 0.0001f);
	}

	@Test
	public void theMenuButtonOpensTheMenuWithItsEightItems() throws Exception {
		launch(new Locale("de", "AT"));
		Menu menu = openMenu();
		// The free edition shows eight items, in this order.
		assertEquals(8, menu.size());
		String[] titles = {"New face", "Save", "Open", "Delete", "Export image", "Imprint", "Premium", "Woman"};
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], menu.getItem(i).getTitle().toString());
		}
	}

	@Test
	public void newFacePutsEveryPartBack() throws Exception {
		launch(Locale.US);
		int[] x = new int[10];
		int[] y = new int[10];
		for (int i = 0; i < 10; i++) {
			x[i] = main.stage.items[i].getxPos();
			y[i] = main.stage.items[i].getyPos();
		}
		tap(elements(), 250);
		drag(main.stage, 30, 40);
		// Without swiping, x 150 reaches the second category, so a second part also changes before
		// New face.
		tap(categories(), 150);
		tap(elements(), 150);

		// New face must set every part back to element 0 at its start position, make hair current
		// again and refill the hair elements.
		menu("New face");
		for (int i = 0; i < 10; i++) {
			assertEquals(0, main.stage.items[i].getElementId());
			assertEquals(x[i], main.stage.items[i].getxPos());
			assertEquals(y[i], main.stage.items[i].getyPos());
		}
		assertEquals("hair", main.stage.currentCat);
		assertEquals(ACTIVE, label(categories(), 0, R.id.categoryitem));
		assertEquals(REST, label(categories(), 1, R.id.categoryitem));
		assertEquals(73, elements().getChildCount());
	}

	@Test
	public void saveStoresTheFaceAndCancelStoresNothing() throws Exception {
		launch(Locale.US);
		tap(elements(), 250);
		save("Max");
		Cursor cursor = main.db.rawQuery("SELECT * FROM faces", null);
		assertTrue(cursor.moveToFirst());
		assertEquals("Max", cursor.getString(cursor.getColumnIndex("name")));
		// The face column holds a serialized DataHolder array with one entry per part. Each
		// entry's fields are serialized again, so they are read back one at a time.
		DataHolder[] face = (DataHolder[]) Serializer.deserializeObject(cursor.getBlob(cursor.getColumnIndex("face")));
		assertEquals(10, face.length);
		assertEquals("hair", Serializer.deserializeObject(face[0]._catName));
		assertEquals(2, Serializer.deserializeObject(face[0]._elementId));
		// The time column is also a serialized value.
		assertNotNull(Serializer.deserializeObject(cursor.getBlob(cursor.getColumnIndex("time"))));

		menu("Save");
		// Cancelling the name dialog writes no row.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, savedFaces());

		// Upgrading from version 1 to 2 leaves the table empty.
		new DatabaseHelper(main).onUpgrade(main.db, 1, 2);
		assertEquals(0, savedFaces());
	}

	@Test
	public void openListsNewestFirstAndPutsEveryPartBack() throws Exception {
		launch(Locale.US);
		tap(elements(), 250);
		drag(main.stage, 30, 40);
		pinch(50);
		Data hair = main.stage.items[0];
		int x = hair.getxPos();
		int y = hair.getyPos();
		save("a");
		// Advancing the clock a day gives the two saves different times.
		ShadowSystemClock.advanceBy(Duration.ofDays(1));
		save("b");

		menu("New face");
		menu("Open");
		CharSequence[] items = shadowOf(dialog()).getItems();
		// Each list entry reads number, name and date, with the newest save first.
		assertEquals("2 : b - " + DateFormat.format("d MMMM, yyyy ", System.currentTimeMillis()), items[0].toString());
		assertTrue(items[1].toString().startsWith("1 : a - "));
		// Item 1 is the older save, "a". Both saves hold the same face, which was made before
		// either of them.
		shadowOf(dialog()).clickOnItem(1);

		hair = main.stage.items[0];
		// Opening restores element, position and scale, and also resets the strips to match.
		assertEquals(2, hair.getElementId());
		assertEquals(x, hair.getxPos());
		assertEquals(y, hair.getyPos());
		assertEquals(110, hair.getBitmap().getWidth());
		assertEquals(105, hair.getBitmap().getHeight());
		assertEquals(0, main.stage.items[1].getElementId());
		assertEquals(ACTIVE, label(elements(), 2, R.id.elementitem));
		assertEquals(REST, label(elements(), 0, R.id.elementitem));
		assertEquals(ACTIVE, label(categories(), 0, R.id.categoryitem));
	}

	@Test
	public void deleteRemovesOnlyTheChosenFace() throws Exception {
		launch(Locale.US);
		save("a");
		ShadowSystemClock.advanceBy(Duration.ofDays(1));
		save("b");

		menu("Delete");
		// Confirming before choosing an entry deletes nothing.
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, savedFaces());

		menu("Delete");
		// Entry 0 is the newest save, "b"; cancelling after choosing it still keeps both.
		shadowOf(dialog()).clickOnItem(0);
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, savedFaces());

		menu("Delete");
		shadowOf(dialog()).clickOnItem(0);
		// Choosing entry 0 and confirming leaves only "a".
		click(DialogInterface.BUTTON_POSITIVE);
		Cursor cursor = main.db.rawQuery("SELECT name FROM faces", null);
		assertTrue(cursor.moveToFirst());
		assertEquals("a", cursor.getString(0));
		assertEquals(1, cursor.getCount());
	}

	@Test
	public void exportWritesTheImageIntoDownload() throws Exception {
		// The shadowed storage state makes the app see mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		launch(Locale.US);
		menu("Export image");
		File[] files = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).listFiles();
		assertEquals(1, files.length);
		// The file name is flashface- followed by digits and .jpg.
		assertTrue(files[0].getName().matches("flashface-\\d+\\.jpg"));
		Bitmap image = BitmapFactory.decodeStream(new FileInputStream(files[0]));
		assertEquals(main.stage.getWidth(), image.getWidth());
		// The image is as wide as the stage and 240 px taller.
		assertEquals(main.stage.getHeight() + 240, image.getHeight());
		// High red and blue in the corner pixel show a light background, not black.
		assertTrue(Color.red(image.getPixel(0, 0)) > 240 && Color.blue(image.getPixel(0, 0)) > 240);
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("Export to /Download directory successful"));
	}

	@Test
	public void exportWithoutExternalStorageSaysSo() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		launch(Locale.US);
		menu("Export image");
		// With storage removed, no file is written and only a toast explains why.
		assertEquals("Missing external storage access", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void imprintOpensAboutAndBackClosesIt() throws Exception {
		launch(Locale.US);
		menu("Imprint");
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(About.class.getName(), intent.getComponent().getClassName());
		// The captured intent is started by hand, since Robolectric only records it.
		About about = Robolectric.buildActivity(About.class, intent).setup().get();
		String text = about.tv.getText().toString();
		assertTrue(text.startsWith("FlashFace Free Android App v. 3.0\nby Alex Muster"));
		assertTrue(text.contains("android@flashface.example"));
		assertTrue(text.contains("Android Horizontal ListView"));
		// The back button finishes About.
		about.findViewById(R.id.ButtonBack).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void premiumAndWomanOpenTheStorePages() throws Exception {
		launch(Locale.US);
		menu("Premium");
		// Each menu item starts one view intent, read here in order.
		assertEquals("market://details?id=example.faces", nextStartedUri());
		menu("Woman");
		assertEquals("market://details?id=example.faces.woman", nextStartedUri());
	}

	@Test
	public void backShowsTheInterstitialInTheFullEditionOnly() throws Exception {
		launch(Locale.US);
		InterstitialAd ad = spyInterstitial();
		// In the full edition back shows the interstitial and still finishes.
		main.onBackPressed();
		verify(ad).show();
		assertTrue(main.isFinishing());

		launch(new Locale("de", "AT"));
		ad = spyInterstitial();
		main.onBackPressed();
		// In the free edition back never shows it.
		verify(ad, times(0)).show();
		assertTrue(main.isFinishing());
	}

	@Test
	public void interstitialShowsWhileFewerThanTheIntervalWereCounted() throws Exception {
		launch(Locale.US);
		InterstitialAd ad = spyInterstitial();
		Field counter = Main.class.getDeclaredField("adCounter");
		counter.setAccessible(true);
		// After launch the counter is 1 and the ad is already loaded.
		assertEquals(1, counter.getInt(main));
		assertTrue(ad.isLoaded());

		// Setting the counter to 0 makes the next category tap show the ad. Showing it calls
		// loadAd, so the ad is loaded again.
		counter.setInt(main, 0);
		tap(categories(), 150);
		verify(ad).show();
		verify(ad).loadAd(any());
		assertTrue(ad.isLoaded());

		tap(categories(), 50);
		// A second tap right after does not show it again.
		verify(ad, times(1)).show();
	}
}
