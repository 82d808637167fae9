/*
 * Taps the three main menu buttons at y 620 and reads frames to check two things: each button
 * sounds the selection effect and fades the others to the menu background before its page shows,
 * and Back brings every button back. A tap beside the buttons opens nothing.
 */
package com.telrafen.hottitiamarcycle;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;

public class MenuTest extends BookTest {

	static final int MENU_BG = 0xFFBFE3FF;

	@Test
	public void eachButtonOpensItsPageAndBackFadesTheMenuIn() {
		int[] pageColours = {0xFFF8FFD0, 0xFFFFFFFF, 0xFF5D4037}; // read, colouring, piano
		int[] buttonX = {432, 594, 754};
		for (int nButton = READ; nButton <= MUSIC; nButton++) {
			tap(buttonX[nButton], 620);
			// plays counts every play so far in the test, so after button n it is n + 1.
			assertEquals(nButton + 1, plays(R.raw.snd_effect_learn_selection));
			frames(12);
			Bitmap faded = frame();
			assertEquals(colourOf(R.drawable.img_menu_button_01 + nButton), faded.getPixel(buttonX[nButton], 620));
			assertEquals(MENU_BG, faded.getPixel(buttonX[(nButton + 1) % 3], 620));

			frames(1);
			assertEquals(pageColours[nButton], frame().getPixel(500, 60));

			tap(NAVI_X, BACK_Y);
			frames(15);
			Bitmap menu = frame();
			for (int i = READ; i <= MUSIC; i++) {
				assertEquals(colourOf(R.drawable.img_menu_button_01 + i), menu.getPixel(buttonX[i], 620));
			}
		}
	}

	@Test
	public void aTouchBesideTheButtonsOpensNothing() {
		tap(100, 620);
		frames(20);
		assertEquals(0, plays(R.raw.snd_effect_learn_selection));
		Bitmap menu = frame();
		assertEquals(MENU_BG, menu.getPixel(100, 620));
		assertEquals(colourOf(R.drawable.img_menu_button_02), menu.getPixel(594, 620));
	}
}
