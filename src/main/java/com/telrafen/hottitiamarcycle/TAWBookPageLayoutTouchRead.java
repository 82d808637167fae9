/*
 * Shows a multi-page book whose pages are sets of draggable images, each tied to a sound. setMenu
 * chooses the page range for a main menu, and resetPageContents or Next and Prev load the page at
 * m_nPageIndexCurrent from three parallel resource-id lists. Touching an image plays its sound and
 * lets it be dragged. A menu item resets the images to their load positions, and another starts a
 * read-aloud pass that onUpdate advances one image at a time. onUpdate, onDraw and onTouch share
 * the element list under its lock.
 */
package com.telrafen.hottitiamarcycle;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.ArrayList;

public class TAWBookPageLayoutTouchRead extends TAWBookPageLayout {

	/**
	 * Indexed by page index: entry n of each list holds the image, sound and position arrays for
	 * page n.
	 */
	private final ArrayList<Integer> m_listOfImageList = new ArrayList<Integer>();
	private final ArrayList<Integer> m_listOfSoundList = new ArrayList<Integer>();
	private final ArrayList<Integer> m_listOfPositionList = new ArrayList<Integer>();

	/**
	 * Element hit by the current ACTION_DOWN; later MOVE events drag it and the UP event releases
	 * it.
	 */
	private TAWBookPageElement m_touchedElement = null;
	private ArrayList<TAWBookPageElement> m_listPageElementImage = new ArrayList<TAWBookPageElement>();
	private ArrayList<TAWBookPageElement> m_listTouchedElements = new ArrayList<TAWBookPageElement>();

	/**
	 * Read-aloud state: -1 idle, 1 playing each element of the current page in list order.
	 */
	private int m_nReadMode = -1;
	private int m_nReadIndex = 0;
	/**
	 * Frames left before the next element is read; the first wait is 4 and each later wait is 10.
	 */
	private int m_nWaitDuration = 0;

	private Paint m_paint = new Paint();

	public TAWBookPageLayoutTouchRead()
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
		
		m_menuButtonList.setVisible(true);
	}

	@Override
	public void initPage() {}

	@Override
	public void setMenu(int nMainMenu, int nSubMenu)
	{
		super.setMenu(nMainMenu, nSubMenu);

		// Each main menu selects a contiguous range of page indices: 1 covers pages 1 to 2, 2
		// covers 3 to 4, 3 covers 5 to 6, 4 is page 7 and 5 is page 8; menu 0 and any other value
		// use page 0.
		if (nMainMenu == 0)
		{
			m_nPageCount = 1;
			m_nPageIndexStart = 0;
			m_nPageIndexEnd = 0;
			m_nPageIndexCurrent = 0;
			
			m_menuButtonNext.setVisible(false);
			m_menuButtonPrev.setVisible(false);
		}
		else if (1 == nMainMenu)
		{
			m_nPageCount = 2;
			m_nPageIndexStart = 1;
			m_nPageIndexEnd = 2;
			// Starting on the first page of a two-page range means only Next can be pressed at
			// first.
			m_nPageIndexCurrent = 1;

			m_menuButtonNext.setVisible(true);
			m_menuButtonNext.setEnable(true);
			m_menuButtonPrev.setVisible(true);
			m_menuButtonPrev.setEnable(false);
		}
		else if (2 == nMainMenu)
		{
			m_nPageCount = 2;
			m_nPageIndexStart = 3;
			m_nPageIndexEnd = 4;
			m_nPageIndexCurrent = 3;
			
			m_menuButtonNext.setVisible(true);
			m_menuButtonNext.setEnable(true);
			m_menuButtonPrev.setVisible(true);
			m_menuButtonPrev.setEnable(false);
		}
		else if (3 == nMainMenu)
		{
			m_nPageCount = 2;
			m_nPageIndexStart = 5;
			m_nPageIndexEnd = 6;
			m_nPageIndexCurrent = 5;
			
			m_menuButtonNext.setVisible(true);
			m_menuButtonNext.setEnable(true);
			m_menuButtonPrev.setVisible(true);
			m_menuButtonPrev.setEnable(false);
		}
		else if (4 == nMainMenu)
		{
			m_nPageCount = 1;
			m_nPageIndexStart = 7;
			m_nPageIndexEnd = 7;
			m_nPageIndexCurrent = 7;

			m_menuButtonNext.setVisible(false);
			m_menuButtonPrev.setVisible(false);
		}
		else if (5 == nMainMenu)
		{
			m_nPageCount = 1;
			m_nPageIndexStart = 8;
			m_nPageIndexEnd = 8;
			m_nPageIndexCurrent = 8;

			m_menuButtonNext.setVisible(false);
			m_menuButtonPrev.setVisible(false);
		}
		else
		{
			m_nPageCount = 1;
			m_nPageIndexStart  = 0;
			m_nPageIndexEnd = 0;
			m_nPageIndexCurrent = 0; 	

			m_menuButtonNext.setVisible(false);
			m_menuButtonPrev.setVisible(false);
		}
	}

	@Override
	public void resetPageContents() 
	{
		m_bIsContentLoading = true;
		
		// Loads whatever page m_nPageIndexCurrent names, so setMenu or showPage must set it first.
		loadPageContents();

		m_bIsContentLoading = false;
	}

	protected void loadPageContents()
	{
		if (m_listOfImageList.size() > 0)
		{
		    // m_nPageIndexCurrent must be below the size of the three lists, or get throws.
		    TypedArray image_array = m_surfaceParams.m_resources.obtainTypedArray(m_listOfImageList.get(m_nPageIndexCurrent));
		    TypedArray sound_array = m_surfaceParams.m_resources.obtainTypedArray(m_listOfSoundList.get(m_nPageIndexCurrent));
		    String[] pos_array = m_surfaceParams.m_resources.getStringArray(m_listOfPositionList.get(m_nPageIndexCurrent));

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

				// The image array sets the element count, so the sound and position arrays of the
				// same page need at least as many entries.
				final int nCount = image_array.length();
				final int offsetX = m_surfaceParams.m_drawRect.left;
				final int offsetY = m_surfaceParams.m_drawRect.top;

				for (int i = 0; i < nCount; i++)
				{
					final int nImageId = image_array.getResourceId(i, -1);
					final Bitmap bitmap = TAWContentManagerImage.getInstance().getBitmap(nImageId);

					final int nSoundId = sound_array.getResourceId(i, -1);

					// position entries are "posX x posY x width x height"
					String[] parts = pos_array[i].split("x");
					final float fPosX = Float.parseFloat(parts[0]);
					final float fPosY = Float.parseFloat(parts[1]);
					// As in the position format, x and y are scaled and shifted by the draw rect's
					// origin; width and height stay unscaled here, and the element gets the scale
					// factors separately.
					final int nPosX = (int)(m_surfaceParams.m_fScaleFactorX * fPosX);
					final int nPosY = (int)(m_surfaceParams.m_fScaleFactorY * fPosY);
					final int nWidth = (int)Float.parseFloat(parts[2]);
					final int nHeight = (int)Float.parseFloat(parts[3]);
					
					final TAWBookPageElement element = new TAWBookPageElement();
					element.setBitmap(bitmap);
					element.setPosition(nPosX + offsetX, nPosY + offsetY);
					element.setOriginalPosition(nPosX + offsetX, nPosY + offsetY);
					element.setSize(nWidth, nHeight);
					element.setScaleFactor(m_surfaceParams.m_fScaleFactorX, m_surfaceParams.m_fScaleFactorY);
					element.setSoundId(nSoundId);
					// Movable, unlike the fixed elements of the music page, so touch-move drags
					// them.
					element.setMovable(true);

					m_listPageElementImage.add(element);
				}
			}
			image_array.recycle();
			sound_array.recycle();
		}
	}

	protected void prepareLearnMode()
	{
	}

	protected void prepareTryMode()
	{
	}

	/**
	 * Puts each dragged element back where loadPageContents first placed it.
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
	
	protected void startAutoPlay()
	{
		// Needs at least one element on the page, since onUpdate indexes the list directly.
		if (m_listPageElementImage.size() > 0)
		{
			m_nReadMode = 1;
			m_nReadIndex = 0;
			m_nWaitDuration = 4;
		}
	}

	@Override
	public void showPage(int nPageIndex)
	{
		// Only sets the index; contents change on the next resetPageContents.
		m_nPageIndexCurrent = nPageIndex;
	}

	@Override
	public void showNextPage()
	{
		if (m_menuButtonNext.isButtonEnable())
		{
			m_nPageIndexCurrent++;
			// Stepping onto the last page or past it clamps to m_nPageIndexEnd and turns Next off.
			if (m_nPageIndexCurrent >= m_nPageIndexEnd)
			{
				m_menuButtonNext.setEnable(false);
				m_nPageIndexCurrent = m_nPageIndexEnd;
			}
			TAWContentManagerSound.getInstance().playSound(R.raw.snd_effect_pageturn);
	
			m_menuButtonPrev.setEnable(true);
			loadPageContents();
		}
	}

	@Override
	public void showPreviousPage()
	{
		// With range 1 to 2 on page 2, one Prev gives 1, which is at or below the start, so Prev
		// is disabled and Next is enabled again.
		if (m_menuButtonPrev.isButtonEnable())
		{
			m_nPageIndexCurrent--;
			if (m_nPageIndexCurrent <= m_nPageIndexStart)
			{
				m_menuButtonPrev.setEnable(false);
				m_nPageIndexCurrent = m_nPageIndexStart;
			}		
			TAWContentManagerSound.getInstance().playSound(R.raw.snd_effect_pageturn);
			
			m_menuButtonNext.setEnable(true);
			loadPageContents();
		}
	}

	@Override
	public void onUpdate(long gameTime) 
	{		
		if (1 == m_nReadMode)
		{
			m_nWaitDuration--;
			if (m_nWaitDuration < 0)
			{				
				// Later elements fire every 11 calls (10 down to -1), after the first fires at the
				// fifth call.
				m_nWaitDuration = 10;

				final TAWBookPageElement element = m_listPageElementImage.get(m_nReadIndex);				
				// Each element gets the same scale and sound as a direct touch, one after another
				// in list order.
				element.enableScale(true);
				element.playSound();

				m_nReadIndex++;
				// The pass runs once over the current page and then goes idle.
				if (m_nReadIndex >= m_listPageElementImage.size())
				{
					m_nReadIndex = 0;
					m_nReadMode = -1;
					m_nWaitDuration = 0;
				}
			}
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
		// The page has no background bitmap; it fills the drawing rectangle with the light colour
		// set in initializeLayout.
		canvas.drawRect(m_surfaceParams.m_drawRect, m_paint);

		synchronized (m_listPageElementImage)
		{
			for (TAWBookPageElement element : m_listPageElementImage)
			{
				element.draw(canvas,  paint);
			}
		}
		
		// Menu items are drawn last so they stay above page elements.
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
	                    // The action waits for ACTION_UP and is picked by this index.
	                    m_nMenuItemTouched = m_listMenuItems.indexOf(item);
	                    
	                    return bConsume;
	                }
	            }
	        }

			{
				// A touch on the page body cancels any read-aloud pass in progress.
				m_nReadMode = -1;
				m_nReadIndex = 0;

				m_listTouchedElements.clear();

				for (TAWBookPageElement element : m_listPageElementImage) 
				{
					// The first element that reports a hit takes the gesture, plays its sound and
					// ends the handling.
					final TAWBookPageElement elementImage = element.onTouchDown(x, y);
					if (elementImage != null) {
						m_touchedElement = elementImage;
						elementImage.enableScale(true);

						elementImage.playSound();

						return bConsume;
					}
				}				
			}

			synchronized(m_listTouchedElements)
			{
				m_listTouchedElements.clear();
			}
        } 
    	else if (event.getAction() == MotionEvent.ACTION_MOVE) 
        {		
    		// Drags happen only when no menu item holds the gesture.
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
    		// read-aloud, any other index returns the manager to page type 0.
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
            	// A menu release is reported as not consumed; every other event path returns true.
            	bConsume = false;
            }
			else 
			{
				if (m_touchedElement != null) {
					m_touchedElement.onTouchUp(x, y);
					m_touchedElement = null;
				}
			}
        }
    	return bConsume;
	}

	protected void initListArrayNames()
	{
		m_listOfImageList.clear();
		m_listOfSoundList.clear();
		m_listOfPositionList.clear();

		// One image, sound and position array for each page, in page order.
		m_listOfImageList.add(R.array.img_hottiti_story_001);
		m_listOfImageList.add(R.array.img_hottiti_story_002);
		m_listOfImageList.add(R.array.img_hottiti_story_003);
		m_listOfImageList.add(R.array.img_hottiti_story_004);
		m_listOfImageList.add(R.array.img_hottiti_story_005);
		m_listOfImageList.add(R.array.img_hottiti_story_006);
		m_listOfImageList.add(R.array.img_hottiti_story_007);
		m_listOfImageList.add(R.array.img_hottiti_story_008);
		m_listOfImageList.add(R.array.img_hottiti_story_009);

		m_listOfSoundList.add(R.array.snd_hottiti_story_001);
		m_listOfSoundList.add(R.array.snd_hottiti_story_002);
		m_listOfSoundList.add(R.array.snd_hottiti_story_003);
		m_listOfSoundList.add(R.array.snd_hottiti_story_004);
		m_listOfSoundList.add(R.array.snd_hottiti_story_005);
		m_listOfSoundList.add(R.array.snd_hottiti_story_006);
		m_listOfSoundList.add(R.array.snd_hottiti_story_007);
		m_listOfSoundList.add(R.array.snd_hottiti_story_008);
		m_listOfSoundList.add(R.array.snd_hottiti_story_009);

		m_listOfPositionList.add(R.array.pos_hottiti_story_001);
		m_listOfPositionList.add(R.array.pos_hottiti_story_002);
		m_listOfPositionList.add(R.array.pos_hottiti_story_003);
		m_listOfPositionList.add(R.array.pos_hottiti_story_004);
		m_listOfPositionList.add(R.array.pos_hottiti_story_005);
		m_listOfPositionList.add(R.array.pos_hottiti_story_006);
		m_listOfPositionList.add(R.array.pos_hottiti_story_007);
		m_listOfPositionList.add(R.array.pos_hottiti_story_008);
		m_listOfPositionList.add(R.array.pos_hottiti_story_009);
	}

	@Override
	public void releaseResource()
	{
		// Only elements are freed here; the id lists stay filled, so a later resetPageContents can
		// rebuild the page.
		synchronized(m_listPageElementImage)
		{
			for (TAWBookPageElement element : m_listPageElementImage)
			{
				element.releaseResources();
			}

			m_listPageElementImage.clear();
		}
	}

}
