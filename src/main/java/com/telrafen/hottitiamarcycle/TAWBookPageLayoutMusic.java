/*
 * Shows one page of fixed tappable images over a background bitmap, with a sound for each image.
 * initializeLayout must run before resetPageContents, because it fills the resource id lists and
 * the surface parameters that loading reads. Pressing an image plays its sound and shows its
 * pressed bitmap. Releasing it appends the image to a recorded sequence, which the menu item at
 * index 3 replays through onUpdate. onUpdate, onDraw and onTouch share the element list under its
 * own lock, and releaseResource frees the elements and the background.
 */
package com.telrafen.hottitiamarcycle;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;

public class TAWBookPageLayoutMusic extends TAWBookPageLayout {

	/**
	 * Resource array ids: entry 0 holds the normal images and entry 1 the pressed images, both in
	 * the same element order as the sound and position arrays.
	 */
	private final ArrayList<Integer> m_listOfImageList = new ArrayList<Integer>();
	private final ArrayList<Integer> m_listOfSoundList = new ArrayList<Integer>();
	private final ArrayList<Integer> m_listOfPositionList = new ArrayList<Integer>();

	/**
	 * Element hit by the current ACTION_DOWN, kept so later MOVE and UP events of the same gesture
	 * reach it.
	 */
	private TAWBookPageElement m_touchedElement = null;			        
	private ArrayList<TAWBookPageElement> m_listPageElementImage = new ArrayList<TAWBookPageElement>();
	/**
	 * Element currently shown pressed by playback, reset to its normal bitmap when playback ends
	 * or a touch interrupts it.
	 */
	TAWBookPageElement m_autoTouchElement = null;
	/**
	 * Elements in the order the user released them, which is the sequence startAutoPlay replays;
	 * it can hold the same element more than once.
	 */
	private ArrayList<TAWBookPageElement> m_listTouchedElements = new ArrayList<TAWBookPageElement>();

	private Bitmap m_bitmapPageBackground = null;
	private Rect m_bitmapRect = new Rect(0, 0, 32, 32);

	/**
	 * Playback state: -1 idle, 1 stepping through m_listTouchedElements, 2 for the single frame
	 * that clears the last pressed bitmap.
	 */
	private int m_nReadMode = -1;
	private int m_nReadIndex = 0;
	/**
	 * Frames left before the next replayed note: counting 4 down to -1 gives one note every 5
	 * onUpdate calls.
	 */
	private int m_nWaitDuration = 0;

	private Paint m_paint = new Paint();

	public TAWBookPageLayoutMusic()
	{
		super();

		m_nMenuItemTouched = -1;
	}

	@Override
	public void initializeLayout(TAWBanglaBookManager manager, TAWDrawingSurfaceParams surfaceParams)
	{
		super.initializeLayout(manager, surfaceParams);

		m_paint.setColor(Color.rgb(248, 255, 208));
		m_paint.setStyle(Paint.Style.FILL);
		
		m_manager = manager;
		m_surfaceParams = surfaceParams;	

		initListArrayNames();
		
		initNavigationButtons();

		m_menuButtonList.setVisible(false);
		m_menuButtonNext.setVisible(false);
		m_menuButtonPrev.setVisible(false);
		m_menuButtonPlay.setVisible(true);
	}
	
	@Override
	public void initPage() 
	{
		m_nPageCount = 1;
		m_nPageIndexCurrent = 0;
		m_nPageIndexStart = 0;
        m_nPageIndexEnd = m_nPageCount;
        
        m_menuButtonList.setVisible(false);
 		m_menuButtonNext.setVisible(false);
 		m_menuButtonPrev.setVisible(false);
 		m_menuButtonPlay.setVisible(true);
	}
	
	@Override
	public void setMenu(int nMainMenu, int nSubMenu)
	{
		super.setMenu(nMainMenu, nSubMenu);

	}

	@Override
	public void resetPageContents() 
	{
		m_bIsContentLoading = true;

		// The background loads only once and stays across reloads; releaseResource nulls it so the
		// next reset fetches it again.
		if (null == m_bitmapPageBackground)
		{
			m_bitmapPageBackground = TAWContentManagerImage.getInstance().getBitmap(R.drawable.img_bg_music_page);
			m_bitmapRect.set(0, 0, m_bitmapPageBackground.getWidth(), m_bitmapPageBackground.getHeight());
		}
		
		loadPageContents();

		m_bIsContentLoading = false;
	}

	/**
	 * Rebuilds every element from the arrays; if initListArrayNames has not filled the lists, the
	 * page is left as it was.
	 */
	protected void loadPageContents()
	{
		if (m_listOfImageList.size() > 0)
		{
		    TypedArray image_array = m_surfaceParams.m_resources.obtainTypedArray(m_listOfImageList.get(0));
		    TypedArray image_array_down = m_surfaceParams.m_resources.obtainTypedArray(m_listOfImageList.get(1));
		    TypedArray sound_array = m_surfaceParams.m_resources.obtainTypedArray(m_listOfSoundList.get(0));
		    String[] pos_array = m_surfaceParams.m_resources.getStringArray(m_listOfPositionList.get(0));
		
			synchronized(m_listPageElementImage)
			{
				if (m_listPageElementImage.size() > 0)
				{
					for (TAWBookPageElement element : m_listPageElementImage)
					{
						element.releaseResources();
					}
					m_listPageElementImage.clear();
				}

				// The count comes from the normal-image array, so the pressed, sound and position
				// arrays need at least as many entries.
				final int nCount = image_array.length();
				final int offsetX = m_surfaceParams.m_drawRect.left;
				final int offsetY = m_surfaceParams.m_drawRect.top;
			
				for (int i = 0; i < nCount; i++) 
				{
					final int nImageId = image_array.getResourceId(i, -1);
					final Bitmap bitmap = TAWContentManagerImage.getInstance().getBitmap(nImageId);

					final int nImageId2 = image_array_down.getResourceId(i, -1);
					final Bitmap bitmap2 = TAWContentManagerImage.getInstance().getBitmap(nImageId2);
					
					final int nSoundId = sound_array.getResourceId(i, -1);
			
					// position entries are "posX x posY x width x height"
					String[] parts = pos_array[i].split("x");					
					final float fPosX = Float.parseFloat(parts[0]);
					final float fPosY = Float.parseFloat(parts[1]);					
					// Only the position is scaled and shifted by the draw rect's origin: with
					// scale 1.5 and entry "100x200x80x60", the element sits at (150, 300) plus the
					// offset and is 80 by 60.
					final int nPosX = (int)(m_surfaceParams.m_fScaleFactorX * fPosX);
					final int nPosY = (int)(m_surfaceParams.m_fScaleFactorY * fPosY);
					final int nWidth = (int)Float.parseFloat(parts[2]);
					final int nHeight = (int)Float.parseFloat(parts[3]);

					final TAWBookPageElement element = new TAWBookPageElement();
					element.setBitmap(bitmap);
					element.setTouchDownBitmap(bitmap2);
					element.setPosition(nPosX + offsetX, nPosY + offsetY);
					element.setOriginalPosition(nPosX + offsetX, nPosY + offsetY);
					element.setSize(nWidth, nHeight);
					element.setScaleFactor(m_surfaceParams.m_fScaleFactorX, m_surfaceParams.m_fScaleFactorY);
					element.setSoundId(nSoundId);
					element.setMovable(false);
					element.setScalable(false);

					m_listPageElementImage.add(element);
				}
			}
			// The TypedArrays are recycled after the lock is released; the string array needs no
			// recycling.
			image_array.recycle();
			image_array_down.recycle();
			sound_array.recycle();
		}
	}
	
	/**
	 * Moves each element back to the original position stored at load time.
	 */
	protected void resetPosition()
	{
		synchronized (m_listPageElementImage)
		{
			for (TAWBookPageElement element : m_listPageElementImage)
			{				 
				element.setPosition(element.getOriginalPositionX(), element.getOriginalPositionY());				
			}
		}
	}

	/**
	 * Only starts when something has been recorded, so pressing play with an empty sequence does
	 * nothing.
	 */
	protected void startAutoPlay()
	{
		if (m_listTouchedElements.size() > 0)
		{
			m_nReadMode = 1;
			m_nReadIndex = 0;
			m_nWaitDuration = 4;
		}
	}

	@Override
	public void onUpdate(long gameTime) 
	{
		if (1 == m_nReadMode)
		{			
			// Every playback frame first returns all recorded elements to normal, so only the note
			// fired below shows pressed.
			m_nWaitDuration--;
			synchronized (m_listTouchedElements)
			{
				for (TAWBookPageElement element : m_listTouchedElements)
				{
					element.showBitmapNormal();
				}
			}
			
			if (m_nWaitDuration < 0)
			{
				m_nWaitDuration = 4;

				m_autoTouchElement = m_listTouchedElements.get(m_nReadIndex);
				m_autoTouchElement.showBitmapDown();
				m_autoTouchElement.playSound();

				m_nReadIndex++;
				if (m_nReadIndex >= m_listTouchedElements.size())
				{
					m_nReadIndex = 0;
					// After the last note, state 2 leaves it pressed for one more frame; the list
					// is cleared so the next recording starts fresh.
					m_nReadMode = 2;
					m_nWaitDuration = 0;
					m_listTouchedElements.clear();
				}
			}
		}
		else if (2 == m_nReadMode)
		{
			// Reached only after state 1 has fired a note, so m_autoTouchElement is set here.
			m_nReadMode = -1;
			m_autoTouchElement.showBitmapNormal();
			m_autoTouchElement = null;
		}

		synchronized (m_listPageElementImage)
		{
			for (TAWBookPageElement element : m_listPageElementImage)
			{
				element.update(gameTime);
			}
		}
	
	}

	@Override
	public void onDraw(Canvas canvas, Paint paint)
	{		
		// Stretches the whole background bitmap onto the drawing rectangle; resetPageContents must
		// have run first.
		canvas.drawBitmap(m_bitmapPageBackground, m_bitmapRect, m_surfaceParams.m_drawRect, null);

		synchronized (m_listPageElementImage)
		{
			for (TAWBookPageElement element : m_listPageElementImage)
			{
				element.draw(canvas,  paint);
			}
		}		

		synchronized (m_listMenuItems)
		{
			for (TAWBookMenuItem item : m_listMenuItems)
			{
				item.draw(canvas, paint);
			}
		}
	}
	
	@Override
    public boolean onTouch(MotionEvent event) 
    {		
		boolean bConsume = true;		

		// Any touch event during playback stops it and discards the recorded sequence.
		if (m_nReadMode > 0)
		{
			if (m_autoTouchElement != null)
			{
				m_autoTouchElement.showBitmapNormal();
			}

			m_nReadMode = -1;
			m_nReadIndex = 0;
			m_nWaitDuration = 4;
			m_listTouchedElements.clear();
		}
		
		final int x = (int)event.getX();
		final int y = (int)event.getY();

		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			synchronized (m_listMenuItems)
			{
				for (TAWBookMenuItem item : m_listMenuItems)
				{
					if (item.isContainTouchPoint(x, y))
					{
						item.onTouchDown(x, y);
						// Remembers which menu item was pressed; the action runs only on ACTION_UP
						// and is chosen by this index.
						m_nMenuItemTouched = m_listMenuItems.indexOf(item);

						return bConsume;
					}
				}
			}

			{
				m_nReadMode = -1;
				m_nReadIndex = 0;
				for (TAWBookPageElement element : m_listPageElementImage) 
				{
					// Only the first element that reports a hit receives the touch.
					final TAWBookPageElement elementImage = element.onTouchDown(x, y);
					if (elementImage != null) {
						m_touchedElement = elementImage;
						elementImage.enableScale(true);
						elementImage.playSound();
						return bConsume;
					}
				}				
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE) 
		{		
			if (m_nMenuItemTouched < 0) 
			{
				if (m_touchedElement != null) {
					m_touchedElement.onTouchMove(x, y);
				}
			}
		} 
		else if (event.getAction() == MotionEvent.ACTION_UP) 
		{		
			synchronized (m_listMenuItems)
			{
				for (TAWBookMenuItem item : m_listMenuItems)
				{
					item.onTouchUp(x, y);
				}
			}

			// Menu actions by index: 0 next page, 1 previous page, 2 sound plus position reset, 3
			// replay, any other index returns the manager to page type 0.
			if (m_nMenuItemTouched >= 0)
			{
				if (m_nMenuItemTouched == 0)
				{
					m_nReadMode = -1;
					showNextPage();
				}
				else if (1 == m_nMenuItemTouched)
				{
					m_nReadMode = -1;
					showPreviousPage();
				}
				else if (2 == m_nMenuItemTouched)
				{
					m_nReadMode = -1;
					TAWContentManagerSound.getInstance().playSound(R.raw.snd_effect_learn_selection);
					resetPosition();
				}
				else if (3 == m_nMenuItemTouched)
				{
					m_nReadMode = -1;
					startAutoPlay();
				}
				else
				{
					m_nReadMode = -1;
					m_nPageIndexCurrent = 0;
					m_manager.setPageType(0);
				}

				m_nMenuItemTouched = -1;
				// After a menu action the event is reported as not consumed.
				bConsume = false;
	        }
			else 
			{
				if (m_touchedElement != null) {
					
					// Each completed press on an element adds one step to the sequence that replay
					// will follow.
					m_listTouchedElements.add(m_touchedElement);
					
					m_touchedElement.onTouchUp(x, y);
					m_touchedElement = null;
				}
			}
		}
		return bConsume;
	}

	/**
	 * Single-page layout: one entry per list, except the image list, whose second entry holds the
	 * pressed bitmaps.
	 */
	protected void initListArrayNames()
	{
		m_listOfImageList.clear();
		m_listOfSoundList.clear();
		m_listOfPositionList.clear();

		m_listOfImageList.add(R.array.img_piano_001);
		m_listOfImageList.add(R.array.img_piano_002);

		m_listOfSoundList.add(R.array.snd_piano_001);

		m_listOfPositionList.add(R.array.pos_piano_001);
	}

	@Override
	public void releaseResource()
	{
		synchronized(m_listPageElementImage)
		{
			for (TAWBookPageElement element : m_listPageElementImage)
			{
				element.releaseResources();
			}
			m_listPageElementImage.clear();
		}

		if (m_bitmapPageBackground != null)
		{
			// The lock is taken on the bitmap itself, and the null check inside it stops a second
			// caller from recycling it twice.
			synchronized(m_bitmapPageBackground)
			{
				if (m_bitmapPageBackground != null)
				{
					m_bitmapPageBackground.recycle();
					m_bitmapPageBackground = null;
					System.gc();
				}
			}
		}
	}

}
