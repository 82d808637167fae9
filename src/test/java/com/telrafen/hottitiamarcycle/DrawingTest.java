/*
 * Drives the colouring page, which every test here opens from main menu button 1, by tapping fixed
 * screen points and reading pixels of frames drawn by frame(). It checks the pencils and their
 * colours, the blur, solid, thin and thick options, erasing, saving to external storage with its
 * toasts, the gallery chooser, and the next and prev masks that a paid flag in shared preferences
 * unlocks. Storage counts as unavailable until a test marks it mounted, which the no-card test
 * relies on. Coordinates are design pixels, except in the wide-screen test, which adds a 300 px
 * offset.
 */
package com.telrafen.hottitiamarcycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class DrawingTest extends BookTest {

	/**
	 * PENCIL_X is where pencils are tapped. SLID_X is a column that a pencil covers only while it
	 * is slid out; pencil 0 is there when the page opens. OPTION_X is the column of the option
	 * buttons.
	 */
	static final int PENCIL_X = 40, SLID_X = 110, OPTION_X = 10;
	static final int THIN_Y = 506, THICK_Y = 562, BLUR_Y = 636, SOLID_Y = 692;
	/**
	 * These are y centres in the navigation column at NAVI_X.
	 */
	static final int SAVE_Y = 280, GALLERY_Y = 350, ERASE_Y = 484;
	/**
	 * Pencil indexes, which pencilY turns into y: GREEN gives 35 + 55 * 3 = 200 and ERASER gives
	 * 420.
	 */
	static final int GREEN = 3, ERASER = 7;
	static final int WHITE = 0xFFFFFFFF, GREEN_INK = 0xFF00FF00;
	/**
	 * Both sides of a comparison with a saved file are ANDed with this, so colours count as equal
	 * when they agree in those bits.
	 */
	static final int RGB_565 = 0xFFF0F0F0; // the high bits that an RGB 565 bitmap keeps
	/**
	 * The toast that both save and gallery show while storage is not mounted.
	 */
	static final String NO_CARD = "Sorry !!! SD Card is inaccessible.";

	@Before
	public void openPage() {
		open(DRAW);
	}

	static int pencilY(int nPencil) {
		return 35 + 55 * nPencil;
	}

	/**
	 * The down point is repeated as a move before the move to x 400, so the line runs from x 200
	 * to 400 at y; the tests read x 300, its middle.
	 */
	void stroke(int y) {
		touch(MotionEvent.ACTION_DOWN, 200, y);
		touch(MotionEvent.ACTION_MOVE, 200, y);
		touch(MotionEvent.ACTION_MOVE, 400, y);
		touch(MotionEvent.ACTION_UP, 400, y);
	}

	/**
	 * Saves land in this folder under the external storage root; tests list it to find the saved
	 * files.
	 */
	File drawingFolder() {
		return new File(Environment.getExternalStorageDirectory(), "hottiti/amarcycle");
	}

	/**
	 * Adds nMask to the first mask's id, so it counts on the five mask ids following each other;
	 * (576, 380) is the point that every mask test reads.
	 */
	int maskColour(int nMask) {
		return BitmapFactory.decodeResource(activity.getResources(), R.drawable.img_drawing_mask_01 + nMask).getPixel(576, 380);
	}

	/**
	 * Pencil 0 starts slid out. Tapping green slides green out in pure GREEN_INK and sends pencil
	 * 0 back. With solid on, the stroke's middle is exactly that ink.
	 */
	@Test
	public void aPencilSelectsItsColourAndSlidesOutWhileTheOthersGoBack() {
		assertEquals(colourOf(R.drawable.pencil1), frame().getPixel(SLID_X, pencilY(0)));
		tap(PENCIL_X, pencilY(GREEN));
		Bitmap page = frame();
		assertEquals(GREEN_INK, page.getPixel(SLID_X, pencilY(GREEN)));
		assertNotEquals(colourOf(R.drawable.pencil1), page.getPixel(SLID_X, pencilY(0)));
		tap(OPTION_X, SOLID_Y);
		stroke(600);
		assertEquals(GREEN_INK, frame().getPixel(300, 600));
	}

	/**
	 * The default blur spreads ink 7 px off the line, so y 207 is not white. Solid keeps exact ink
	 * on the line and leaves 7 px off white. Only the selected option shows its picture. Erase
	 * whitens both strokes and leaves pencil 0 slid out again and green back in.
	 */
	@Test
	public void strokesAreBlurredUntilSolidAndEraseWhitensThePage() {
		tap(PENCIL_X, pencilY(GREEN));
		stroke(200);
		Bitmap blurred = frame();
		assertNotEquals(WHITE, blurred.getPixel(300, 200));
		assertNotEquals(WHITE, blurred.getPixel(300, 207));

		tap(OPTION_X, SOLID_Y);
		stroke(400);
		Bitmap solid = frame();
		assertEquals(GREEN_INK, solid.getPixel(300, 400));
		assertEquals(WHITE, solid.getPixel(300, 407));
		assertEquals(colourOf(R.drawable.color_option_solid), solid.getPixel(OPTION_X, SOLID_Y));
		assertNotEquals(colourOf(R.drawable.color_option_blur), solid.getPixel(OPTION_X, BLUR_Y));

		tap(NAVI_X, ERASE_Y);
		Bitmap erased = frame();
		assertEquals(WHITE, erased.getPixel(300, 200));
		assertEquals(WHITE, erased.getPixel(300, 400));
		assertEquals(colourOf(R.drawable.pencil1), erased.getPixel(SLID_X, pencilY(0)));
		assertEquals(WHITE, erased.getPixel(SLID_X, pencilY(GREEN)));
	}

	/**
	 * Widths traced by pixel: thin ink reaches 3 px off the line but not 6, and thick reaches 6
	 * but not 10. The eraser stroke, drawn thin, paints white both on the line and 6 px off it,
	 * over the earlier thick stroke.
	 */
	@Test
	public void thickAndTheEraserWidenTheStroke() {
		tap(OPTION_X, SOLID_Y);
		tap(PENCIL_X, pencilY(GREEN));
		stroke(200);
		assertEquals(GREEN_INK, frame().getPixel(300, 203));
		assertEquals(WHITE, frame().getPixel(300, 206));

		tap(OPTION_X, THICK_Y);
		stroke(400);
		Bitmap thick = frame();
		assertEquals(GREEN_INK, thick.getPixel(300, 406));
		assertEquals(WHITE, thick.getPixel(300, 410));
		assertEquals(colourOf(R.drawable.color_option_thick), thick.getPixel(OPTION_X, THICK_Y));
		assertNotEquals(colourOf(R.drawable.color_option_thin), thick.getPixel(OPTION_X, THIN_Y));

		tap(OPTION_X, THIN_Y);
		tap(PENCIL_X, pencilY(ERASER));
		stroke(400);
		assertEquals(WHITE, frame().getPixel(300, 400));
		assertEquals(WHITE, frame().getPixel(300, 406));
	}

	/**
	 * A save writes one PNG named from date and time parts at the full 1152x768. It holds the
	 * stroke, the mask and the top strip, and its path goes to the media scanner. A second save
	 * adds a file and keeps the first one.
	 */
	@Test
	public void saveWritesWhatThePageShowsAndKeepsAnEarlierSave() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tap(OPTION_X, SOLID_Y);
		tap(PENCIL_X, pencilY(GREEN));
		stroke(600);
		tap(NAVI_X, SAVE_Y);
		assertEquals("Drawing Saved Successfully !!!", ShadowToast.getTextOfLatestToast());
		String[] names = drawingFolder().list();
		assertEquals(1, names.length);
		assertTrue(names[0], names[0].matches("amarcycle\\d{4}-\\d{1,2}-\\d{1,2}-\\d{1,2}-\\d{1,2}\\.png"));
		Bitmap saved = BitmapFactory.decodeFile(new File(drawingFolder(), names[0]).getPath());
		assertEquals(1152, saved.getWidth());
		assertEquals(768, saved.getHeight());
		assertEquals(GREEN_INK, saved.getPixel(300, 600));
		assertEquals(maskColour(0) & RGB_565, saved.getPixel(576, 380) & RGB_565);
		assertEquals(0xFFF5E6C8 & RGB_565, saved.getPixel(500, 20) & RGB_565);
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(drawingFolder(), names[0]).getPath()));

		tap(NAVI_X, SAVE_Y);
		assertEquals(2, drawingFolder().list().length);
		assertTrue(Arrays.asList(drawingFolder().list()).contains(names[0]));
	}

	/**
	 * With no card, both save and gallery toast NO_CARD and no folder is made. The save button
	 * still draws its picture 20 px above its centre. A stroke still draws and adds no toast.
	 */
	@Test
	public void withoutACardSaveAndGallerySaySoAndThePageStillDraws() throws Exception {
		tap(NAVI_X, SAVE_Y);
		assertEquals(NO_CARD, ShadowToast.getTextOfLatestToast());
		assertEquals(colourOf(R.drawable.img_menu_navibutton_camera), frame().getPixel(NAVI_X, SAVE_Y - 20));
		tap(NAVI_X, GALLERY_Y);
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(NO_CARD, ShadowToast.getTextOfLatestToast());
		assertFalse(drawingFolder().exists());

		stroke(600);
		assertNotEquals(WHITE, frame().getPixel(300, 600));
		assertEquals(2, ShadowToast.shownToastCount());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Creates the storage root itself, so the next line can put a plain file at the path of
		// "hottiti", the folder's parent, and the save fails to make its folder.
		drawingFolder().getParentFile().getParentFile().mkdirs();
		assertTrue(drawingFolder().getParentFile().createNewFile()); // a file where the folder goes
		tap(NAVI_X, SAVE_Y);
		assertEquals("Sorry !!! Drawing could not be saved.", ShadowToast.getTextOfLatestToast());
	}

	/** The device's media provider, as far as a scan needs it: it answers with the file's uri. */
	public static class MediaStandIn extends ContentProvider {
		/**
		 * Static, so the test can read the argument after the provider instance has handled the
		 * call; the test expects it to be the saved file's path.
		 */
		static String s_strScanned;

		/**
		 * Records arg and answers with a bundle that holds a content uri under EXTRA_STREAM.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			s_strScanned = arg;
			Bundle result = new Bundle();
			result.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return result;
		}

		/**
		 * The other members answer null, 0 or true and record nothing.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void galleryScansTheSavedDrawingAndOpensTheChooser() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers MediaStandIn under the media store's authority, so the scan that the gallery
		// starts reaches call above.
		Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY);
		tap(NAVI_X, GALLERY_Y); // nothing saved yet: nothing to scan, and no wait is shown
		assertNull(ShadowDialog.getLatestDialog());
		tap(NAVI_X, SAVE_Y);
		tap(NAVI_X, GALLERY_Y);
		Intent chooser = null;
		// Keeps idling the main looper and sleeping 20 ms until an activity has been started or 10
		// seconds pass. If none comes, chooser stays null and the assertion below throws.
		for (long end = System.currentTimeMillis() + 10000; chooser == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			chooser = shadowOf(activity).getNextStartedActivity();
		}
		// The chooser wraps a VIEW intent for Constants.GALLERY_URI. The scanned path must be the
		// one file that the save made.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(Constants.GALLERY_URI), view.getData());
		assertEquals(new File(drawingFolder(), drawingFolder().list()[0]).getPath(), MediaStandIn.s_strScanned);
	}

	/** The page, letterboxed 300 px from the screen's left edge, takes and saves the whole colouring area. */
	@Test
	@Config(qualifiers = "w1752dp-h768dp-land-mdpi")
	public void onAWideScreenTheWholeColouringAreaIsDrawnAndSaved() {
		// Centring the 1152 px page on a 1752 px screen leaves (1752 - 1152) / 2 = 300 px on the
		// left. open() adds no offset, so the menu tap and its 13 frames are repeated here with
		// LEFT added. The saved file is read in page coordinates, without LEFT.
		final int LEFT = 300;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tap(594 + LEFT, 620);
		frames(13);
		tap(OPTION_X + LEFT, SOLID_Y);
		tap(PENCIL_X + LEFT, pencilY(GREEN));
		touch(MotionEvent.ACTION_DOWN, 100 + LEFT, 600);
		touch(MotionEvent.ACTION_MOVE, 100 + LEFT, 600);
		touch(MotionEvent.ACTION_MOVE, 1000 + LEFT, 600);
		touch(MotionEvent.ACTION_UP, 1000 + LEFT, 600);
		tap(NAVI_X + LEFT, SAVE_Y);
		Bitmap saved = BitmapFactory.decodeFile(new File(drawingFolder(), drawingFolder().list()[0]).getPath());
		assertEquals(GREEN_INK, saved.getPixel(100, 600));
		assertEquals(GREEN_INK, saved.getPixel(1000, 600));
	}

	/**
	 * With no active network, Next shows the connectivity alert and the page keeps mask 0.
	 */
	@Test
	public void offlineNextAsksForTheInternetAndThePageStays() {
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		tap(NAVI_X, NEXT_Y);
		assertEquals("Please Check Internet Connectivity ...!!!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(maskColour(0), frame().getPixel(576, 380));
	}

	@Test
	public void onlineTheRefusedPurchaseIsShownAndThePageStays() {
		// The network is set on the application's connectivity service before the activity is
		// rebuilt.
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The billing helper's purchase flow ends with a failure whose message contains "not
		// available", so Next shows it and the mask stays.
		startBook(); // the helper is set up when the activity starts online
		open(DRAW);
		tap(NAVI_X, NEXT_Y);
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(message, message.contains("not available"));
		assertEquals(maskColour(0), frame().getPixel(576, 380));
	}

	@Test
	public void oncePaidNextAndPrevTurnTheFiveMasksAndClearTheStrokes() {
		// Setting "amarcycleisupdated" in "AmarCycle-pref" lets Next and Prev turn masks.
		activity.getSharedPreferences("AmarCycle-pref", Activity.MODE_PRIVATE).edit().putBoolean("amarcycleisupdated", true).commit();
		tap(OPTION_X, SOLID_Y);
		// Each Next shows masks 1 to 4 in turn and clears the stroke drawn before it. Next on mask
		// 4 stays there.
		for (int nMask = 1; nMask <= 4; nMask++) {
			stroke(600);
			tap(NAVI_X, NEXT_Y);
			Bitmap page = frame();
			assertEquals(maskColour(nMask), page.getPixel(576, 380));
			assertEquals(WHITE, page.getPixel(300, 600));
		}
		tap(NAVI_X, NEXT_Y);
		assertEquals(maskColour(4), frame().getPixel(576, 380));
		// nMask runs from 3 down to -1, so the last Prev is pressed on mask 0; Math.max expects it
		// to stay on mask 0.
		for (int nMask = 3; nMask >= -1; nMask--) {
			stroke(600);
			tap(NAVI_X, PREV_Y);
			assertEquals(maskColour(Math.max(nMask, 0)), frame().getPixel(576, 380));
		}

		// Back, 15 frames and reopening show mask 0 with no strokes, even though mask 1 and a
		// stroke were left on the page.
		tap(NAVI_X, NEXT_Y);
		stroke(600);
		tap(NAVI_X, BACK_Y);
		frames(15);
		open(DRAW);
		Bitmap reopened = frame();
		assertEquals(maskColour(0), reopened.getPixel(576, 380));
		assertEquals(WHITE, reopened.getPixel(300, 600));
	}
}
