package com.telrafen.hottitiamarcycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the activity runs through its lifecycle, the surface is created as on a device, and
 * the drawing thread's first frame builds the book, whose main menu is what a frame then draws.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1152dp-h768dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void startsOnTheMainMenuAndStopsItsThreadWithTheSurface() throws Exception {
		TAWDrawingSurfaceActivity activity = Robolectric.buildActivity(TAWDrawingSurfaceActivity.class).setup().get();
		TAWDrawingSurfaceView view = activity.m_surfaceView;
		SurfaceHolder holder = view.getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}

		// The Read button's placeholder, where TAWBanglaBookMenu places the first button.
		Bitmap frame = Bitmap.createBitmap(1152, 768, Bitmap.Config.ARGB_8888);
		int readButton = 0;
		for (long end = System.currentTimeMillis() + 20000; readButton != 0xFFE53935 && System.currentTimeMillis() < end; Thread.sleep(40)) {
			synchronized (holder) {
				view.onDraw(new Canvas(frame));
			}
			readButton = frame.getPixel(358 + 74, 596 + 24);
		}
		assertEquals(0xFFE53935, readButton);
		assertEquals(0xFF43A047, frame.getPixel(520 + 74, 596 + 24));
		assertEquals(0xFFBFE3FF, frame.getPixel(100, 100));

		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			assertFalse(thread instanceof TAWDrawingSurfaceThread && thread.isAlive());
		}
	}
}
