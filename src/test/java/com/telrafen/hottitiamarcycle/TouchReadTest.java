/*
 * Opens the story page from menu button 0 and checks, by frame pixels and sound counts, that
 * touched pictures sound and pulse, dragged pictures move, List puts them back, and Play sounds
 * each one in turn. Next and Prev stop at the ends of the page range.
 */
package com.telrafen.hottitiamarcycle;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class TouchReadTest extends BookTest {

	static final int PAGE = 0xFFF8FFD0;
	// centres of a page's first two pictures
	static final int PIC0_X = 160, PIC0_Y = 250, PIC1_X = 410, PIC1_Y = 510;

	@Before
	public void openPage() {
		open(READ);
	}

	@Test
	public void touchingAPicturePlaysItsSoundAndPulsesIt() {
		// The point 106 px right of the first picture's centre shows page colour until a touch
		// pulses the picture over it. After 3 frames the picture covers it, and after 6 more it is
		// page colour again.
		assertEquals(PAGE, frame().getPixel(PIC0_X + 106, PIC0_Y));
		tap(PIC0_X, PIC0_Y);
		assertEquals(1, plays(R.raw.snd_story3_p1_sen_01));
		frames(3);
		assertEquals(colourOf(R.drawable.img_story4_page1_pic_01), frame().getPixel(PIC0_X + 106, PIC0_Y));
		frames(6);
		assertEquals(PAGE, frame().getPixel(PIC0_X + 106, PIC0_Y));
	}

	@Test
	public void aDraggedPictureGoesBackWithList() {
		int colour = colourOf(R.drawable.img_story4_page1_pic_01);
		touch(MotionEvent.ACTION_DOWN, PIC0_X, PIC0_Y);
		touch(MotionEvent.ACTION_MOVE, 800, 650);
		touch(MotionEvent.ACTION_UP, 800, 650);
		Bitmap dragged = frame();
		assertEquals(colour, dragged.getPixel(800, 650));
		assertEquals(PAGE, dragged.getPixel(PIC0_X, PIC0_Y));

		tap(NAVI_X, LIST_Y);
		Bitmap listed = frame();
		assertEquals(PAGE, listed.getPixel(800, 650));
		assertEquals(colour, listed.getPixel(PIC0_X, PIC0_Y));
		assertEquals(2, plays(R.raw.snd_effect_learn_selection)); // the menu button's, then List's
	}

	@Test
	public void playSoundsEveryPictureInTurn() {
		tap(NAVI_X, PLAY_Y);
		// Summing frameCounts gives frames 4, 5, 15, 16, 27 and 60. The sound's count rises at
		// frames 5, 16 and 27 and stays at 3 through frame 60.
		int[] playsAfter = {0, 1, 1, 2, 3, 3}; // after 4, 5, 15, 16, 27 and 60 frames
		int[] frameCounts = {4, 1, 10, 1, 11, 33};
		for (int i = 0; i < frameCounts.length; i++) {
			frames(frameCounts[i]);
			assertEquals("step " + i, playsAfter[i], plays(R.raw.snd_story3_p1_sen_01));
		}
	}

	@Test
	public void nextAndPrevWalkTheMainIndexRangeAndStopAtItsEnds() {
		TAWBanglaBookManager manager = ReflectionHelpers.getField(view, "m_manager");
		// setManagerType(1, 0) narrows the range to pages 1 and 2, whose first pictures are the
		// page2 and page3 drawables. A disabled button is read 20 px above its centre. Pressing
		// Next or Prev twice shows that it stays at the end of the range.
		manager.setManagerType(1, 0); // pages 1 and 2
		int page2 = colourOf(R.drawable.img_story4_page2_pic_01), page3 = colourOf(R.drawable.img_story4_page3_pic_01);
		int enabled = colourOf(R.drawable.img_menu_navibutton_next), disabled = colourOf(R.drawable.img_menu_navibutton_next_d);
		Bitmap first = frame();
		assertEquals(page2, first.getPixel(PIC0_X, PIC0_Y));
		assertEquals(disabled, first.getPixel(NAVI_X, PREV_Y - 20));

		for (int i = 0; i < 2; i++) {
			tap(NAVI_X, NEXT_Y);
			Bitmap last = frame();
			assertEquals(page3, last.getPixel(PIC0_X, PIC0_Y));
			assertEquals(disabled, last.getPixel(NAVI_X, NEXT_Y - 20));
			assertEquals(enabled, last.getPixel(NAVI_X, PREV_Y - 20));
		}
		for (int i = 0; i < 2; i++) {
			tap(NAVI_X, PREV_Y);
			Bitmap back = frame();
			assertEquals(page2, back.getPixel(PIC0_X, PIC0_Y));
			assertEquals(disabled, back.getPixel(NAVI_X, PREV_Y - 20));
			assertEquals(enabled, back.getPixel(NAVI_X, NEXT_Y - 20));
		}
	}

	@Test
	public void aTouchOnEmptySpacePlaysAndMovesNothing() {
		// The touch starts on empty space and is dragged onto the second picture. That picture
		// must not move, sound or pulse, so the point 106 px right of it keeps the page colour.
		touch(MotionEvent.ACTION_DOWN, 600, 600);
		touch(MotionEvent.ACTION_MOVE, PIC1_X, PIC1_Y);
		touch(MotionEvent.ACTION_UP, PIC1_X, PIC1_Y);
		frames(3);
		assertEquals(0, plays(R.raw.snd_story3_p1_sen_01));
		Bitmap page = frame();
		assertEquals(PAGE, page.getPixel(600, 600));
		assertEquals(colourOf(R.drawable.img_story4_page1_pic_02), page.getPixel(PIC1_X, PIC1_Y));
		assertEquals(PAGE, page.getPixel(PIC1_X + 106, PIC1_Y));
	}
}
