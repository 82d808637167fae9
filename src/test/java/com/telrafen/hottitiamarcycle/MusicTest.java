/*
 * Checks the piano page, opened from menu button 2, by touching keys in a row at y 260 and
 * checking each note's play count and its key's pressed or released picture. listen steps frames
 * during a replay and names each note as its count rises. The last test draws a TAWBookPageElement
 * alone onto an 8x8 bitmap.
 */
package com.telrafen.hottitiamarcycle;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;

public class MusicTest extends BookTest {

	static final int DO = 0, MI = 2, KEY_Y = 260;
	static final int[] NOTES = {R.raw.piano01_3c, R.raw.piano03_3d, R.raw.piano05_3e};

	int m_nKeyUp, m_nKeyDown;

	@Before
	public void openPage() {
		open(MUSIC);
		m_nKeyUp = colourOf(R.drawable.img_piano_do_01);
		m_nKeyDown = colourOf(R.drawable.img_piano_do_02);
	}

	/**
	 * Keys sit 125 px apart from x 120: Do is at 120 and Mi at 370.
	 */
	static int keyX(int nKey) {
		return 120 + 125 * nKey;
	}

	void tapKey(int nKey) {
		tap(keyX(nKey), KEY_Y);
	}

	@Test
	public void aKeyPlaysItsNoteAndShowsPressedUntilLiftedWithoutMoving() {
		touch(MotionEvent.ACTION_DOWN, keyX(MI), KEY_Y);
		assertEquals(1, plays(R.raw.piano05_3e));
		assertEquals(m_nKeyDown, frame().getPixel(keyX(MI), KEY_Y));

		// Moving off the key keeps it pressed; only lifting releases it, and no other note sounds.
		touch(MotionEvent.ACTION_MOVE, keyX(MI) + 300, 700);
		assertEquals(m_nKeyDown, frame().getPixel(keyX(MI), KEY_Y));
		assertEquals(0xFF5D4037, frame().getPixel(keyX(MI) + 300, 700));

		touch(MotionEvent.ACTION_UP, keyX(MI) + 300, 700);
		assertEquals(m_nKeyUp, frame().getPixel(keyX(MI), KEY_Y));
		assertEquals(0, plays(R.raw.piano03_3d));
	}

	@Test
	public void playReplaysTheTouchedKeysInOrderThenForgetsThem() {
		tapKey(DO);
		tapKey(MI);
		tapKey(DO);
		tap(NAVI_X, PLAY_Y);
		assertEquals("Do Mi Do ", listen(40));

		tap(NAVI_X, PLAY_Y);
		assertEquals("", listen(40));
	}

	@Test
	public void aTouchDuringAReplayStopsItAndForgetsTheKeys() {
		tapKey(DO);
		tapKey(MI);
		tap(NAVI_X, PLAY_Y);
		// Five frames reach only the first note. The tap on empty space that follows stops the
		// replay, and after it Play finds no keys to replay.
		assertEquals("Do ", listen(5));

		tap(500, 700);
		assertEquals("", listen(40));
		tap(NAVI_X, PLAY_Y);
		assertEquals("", listen(40));
	}

	/** Steps frames and names each note as it sounds, checking that its key shows pressed then. */
	String listen(int nFrames) {
		StringBuilder heard = new StringBuilder();
		// counts starts at each note's plays before stepping, so only notes that sound during
		// these frames are named. k indexes both NOTES and the names.
		int[] counts = new int[NOTES.length];
		for (int k = 0; k < NOTES.length; k++) {
			counts[k] = plays(NOTES[k]);
		}
		for (int f = 0; f < nFrames; f++) {
			frames(1);
			for (int k = 0; k < NOTES.length; k++) {
				if (plays(NOTES[k]) > counts[k]) {
					counts[k]++;
					heard.append(new String[] {"Do", "Re", "Mi"}[k]).append(' ');
					assertEquals(m_nKeyDown, frame().getPixel(keyX(k), KEY_Y));
				}
			}
		}
		return heard.toString();
	}

	static Bitmap solid(int nColour) {
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(nColour);
		return bitmap;
	}

	/** A key's bitmaps replaced while it shows them: the old ones are recycled, the new ones drawn. */
	@Test
	public void anElementDrawsTheBitmapsThatReplaceTheOnesItShows() {
		TAWBookPageElement key = new TAWBookPageElement();
		key.setBitmap(solid(Color.RED));
		key.setTouchDownBitmap(solid(Color.BLUE));
		Bitmap page = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);

		key.setImage(solid(Color.GREEN));
		key.draw(new Canvas(page), null);
		assertEquals(Color.GREEN, page.getPixel(4, 4));

		// The key now shows its down bitmap, so the next draw must show the bitmap that replaced
		// it.
		key.showBitmapDown();
		key.setTouchDownBitmap(solid(Color.YELLOW));
		key.draw(new Canvas(page), null);
		assertEquals(Color.YELLOW, page.getPixel(4, 4));
	}
}
