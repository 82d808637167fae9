package com.telrafen.hottitiamarcycle;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the activity on the 1152x768 design screen, so design coordinates are screen pixels, and
 * drives its surface view as TAWDrawingSurfaceThread and a finger do. Sounds are read from the
 * host's MediaPlayer (a sound's first play) and SoundPool (every later play).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1152dp-h768dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class BookTest {

	static final int READ = 0, DRAW = 1, MUSIC = 2;
	// navigation buttons' centres in the right-hand column
	static final int NAVI_X = 1112, NEXT_Y = 51, PREV_Y = 134, LIST_Y = 217, PLAY_Y = 300, BACK_Y = 698;

	ActivityController<TAWDrawingSurfaceActivity> controller;
	TAWDrawingSurfaceActivity activity;
	TAWDrawingSurfaceView view;
	private final List<DataSource> m_mediaSources = new ArrayList<DataSource>();
	private long m_nTime = 0;

	@Before
	public void startBook() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			m_mediaSources.add(source);
			return new ShadowMediaPlayer.MediaInfo(100, 0);
		});
		controller = Robolectric.buildActivity(TAWDrawingSurfaceActivity.class).setup();
		activity = controller.get();
		view = activity.m_surfaceView;
		frames(1); // the first frame builds the book
	}

	void frames(int nCount) {
		for (int i = 0; i < nCount; i++) {
			m_nTime += 40;
			view.update(m_nTime);
		}
	}

	void touch(int nAction, int x, int y) {
		MotionEvent event = MotionEvent.obtain(0, m_nTime, nAction, x, y, 0);
		view.onTouchEvent(event);
		event.recycle();
	}

	void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Touches main menu button 0, 1 or 2 and steps the frames of its transition. */
	void open(int nButton) {
		tap(new int[] {432, 594, 754}[nButton], 620);
		frames(13);
	}

	Bitmap frame() {
		Bitmap bitmap = Bitmap.createBitmap(1152, 768, Bitmap.Config.ARGB_8888);
		view.onDraw(new Canvas(bitmap));
		return bitmap;
	}

	/** The placeholder's colour at its centre. */
	int colourOf(int nDrawableId) {
		Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), nDrawableId);
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 4);
	}

	int plays(int nRawId) {
		DataSource source = DataSource.toDataSource("android.resource://" + activity.getPackageName() + "/" + nRawId);
		int nCount = shadowOf(TAWContentManagerSound.getInstance().getSoundPool()).getResourcePlaybacks(nRawId).size();
		for (DataSource played : m_mediaSources) {
			if (played.equals(source)) {
				nCount++;
			}
		}
		return nCount;
	}
}
