/*
 * Shows the main menu, a full-screen background with three animated buttons, and turns a tap on a
 * button into a timed switch to the matching layout of the owning manager. onTouch records the
 * button under a finger-down; on finger-up it fades the other buttons out and starts transition 1.
 * updateMenu counts frames down and, when the count runs out, calls setManagerType and then
 * setPageType(1) on the manager. switchLayoutToMainMenu starts the reverse transition 2, after
 * which the buttons update and draw again. initializeMenu must run before any other call, and its
 * body runs only once.
 */
package com.telrafen.hottitiamarcycle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;

public class TAWBanglaBookMenu 
{
	// Variables
	private TAWDrawingSurfaceParams m_surfaceParams;
	private boolean m_bInitialized;
	
	private Rect m_bitmapRect = new Rect(0, 0, 0, 0);
	private Rect m_drawingRect = new Rect(0, 0, 0, 0);
	
	private Bitmap m_bitmapMenuBackground = null;

	/**
	 * Frames left in the current transition; updateMenu decrements it and ends the transition once
	 * it drops below zero, so a value of 12 ends on the 13th call.
	 */
	private int m_nCountingDelay = 8;	
	private int m_nMenuTransition = -1; //-1: no transition, 1: going to sub layout, 2: going to main layout.
	
	private TAWBookMenuItem m_menuItem;
	private ArrayList<TAWBookMenuItem> m_listMainMenuItems = new ArrayList<TAWBookMenuItem>();
	
	private TAWBanglaBookManager m_manager = null;
	
	/**
	 * Index of the button under the last finger-down, or -1; it is kept until finger-up so that
	 * the release can start the transition for that button.
	 */
	private int m_nTouchedIndex = -1;
	/**
	 * Copied from m_nTouchedIndex when transition 1 ends and cleared when transition 2 ends; while
	 * it is 0 or more, the buttons are neither updated nor drawn.
	 */
	private int m_nSelectedMainMenuIndex = -1;

	// Constructor
	public TAWBanglaBookMenu()
	{
		// Prepare Graphics
		m_bitmapMenuBackground = null;
	}

	//Methods
	public void initializeMenu(TAWBanglaBookManager banglaBook, TAWDrawingSurfaceParams surfaceParams)
	{	
		if(!m_bInitialized)
		{	
			m_manager = banglaBook;
			m_surfaceParams = surfaceParams;
			
			// The background is stretched from its full bitmap bounds into the surface's draw
			// rectangle.
			m_drawingRect.set(m_surfaceParams.m_drawRect);
			
			m_bitmapMenuBackground = getBitmap(R.drawable.img_bg_menu_main);
			m_bitmapRect.set(0, 0, m_bitmapMenuBackground.getWidth(), m_bitmapMenuBackground.getHeight());
				
			initializeMainMenuItems();
			
			m_bInitialized = true;
		}
	}
	
	protected void initializeMainMenuItems()
	{
		int nPosX, nPosY;
		int nWidth, nHeight;		
		Bitmap bitmap;
		
		// Button positions are given in a fixed design space, scaled by the surface factors and
		// then offset by the draw rectangle's origin; with a factor of 1.5 and a left edge of 0,
		// the first button lands at x = (int)(358 * 1.5) = 537.
		int nStartPosX = m_surfaceParams.m_drawRect.left;
		int nStartPosY = m_surfaceParams.m_drawRect.top;
		
		nPosX = (int)(358 * m_surfaceParams.m_fScaleFactorX);
		nPosY = (int)(596 * m_surfaceParams.m_fScaleFactorY);
		bitmap = getBitmap(R.drawable.img_menu_button_01);
		// This 148 overrides the size that setBitmap took from the image, and setScaleFactor then
		// scales it, so with both factors at 1.5 a button becomes 222 by 222.
		nWidth = 148;
		nHeight = 148;
		
		m_menuItem = new TAWBookMenuItem();
		m_menuItem.setBitmap(bitmap);
		m_menuItem.setElementPosition(nPosX+nStartPosX, nPosY+nStartPosY); // this position should be relative to current view 
		m_menuItem.setElementSize(nWidth, nHeight);
		m_menuItem.enableRotate(true);
		// The three buttons start their swing at steps 3, 10 and 1, so they rock out of step with
		// one another.
		m_menuItem.setRotateStartIndex(3);
		m_menuItem.setScaleFactor(m_surfaceParams.m_fScaleFactorX, m_surfaceParams.m_fScaleFactorY);
		m_listMainMenuItems.add(m_menuItem);
		
		nPosX = (int)(520 * m_surfaceParams.m_fScaleFactorX);
		nPosY = (int)(596 * m_surfaceParams.m_fScaleFactorY);
		bitmap = getBitmap(R.drawable.img_menu_button_02);
		nWidth = 148;
		nHeight = 148;
		
		m_menuItem = new TAWBookMenuItem();
		m_menuItem.setBitmap(bitmap);
		m_menuItem.setElementPosition(nPosX+nStartPosX, nPosY+nStartPosY);
		m_menuItem.setElementSize(nWidth, nHeight);
		m_menuItem.enableRotate(true);
		m_menuItem.setRotateStartIndex(10);
		m_menuItem.setScaleFactor(m_surfaceParams.m_fScaleFactorX, m_surfaceParams.m_fScaleFactorY);
		m_listMainMenuItems.add(m_menuItem);
		
		nPosX = (int)(680 * m_surfaceParams.m_fScaleFactorX);
		nPosY = (int)(596 * m_surfaceParams.m_fScaleFactorY);
		bitmap = getBitmap(R.drawable.img_menu_button_03);
		nWidth = 148;
		nHeight = 148;
		
		m_menuItem = new TAWBookMenuItem();
		m_menuItem.setBitmap(bitmap);
		m_menuItem.setElementPosition(nPosX+nStartPosX, nPosY+nStartPosY);
		m_menuItem.setElementSize(nWidth, nHeight);
		m_menuItem.enableRotate(true);
		m_menuItem.setRotateStartIndex(1);
		m_menuItem.setScaleFactor(m_surfaceParams.m_fScaleFactorX, m_surfaceParams.m_fScaleFactorY);
		m_listMainMenuItems.add(m_menuItem);
		
		// m_menuItem served only as a builder here; clearing it leaves it empty until a button is
		// released in onTouch.
		m_menuItem = null;
	}
	
	private Bitmap getBitmap(int nBitmapId)
	{
		return TAWContentManagerImage.getInstance().getBitmap(nBitmapId);
	}

	public void updateMenu(long gameTime)
	{
		if(1 == m_nMenuTransition) //Going to Sub Layout
		{
			m_nCountingDelay--;
			
			if(m_nCountingDelay < 0)
			{
				m_nCountingDelay = 12;
				m_nMenuTransition = -1;
				// From this frame on the buttons are hidden and frozen, before the manager
				// switches to the sub page.
				m_nSelectedMainMenuIndex = m_nTouchedIndex;
				m_nTouchedIndex = -1;
				// The main index is passed as the sub index too, so button 0, 1 or 2 selects the
				// touch-read, drawing or music layout.
				m_manager.setManagerType(m_nSelectedMainMenuIndex, m_nSelectedMainMenuIndex);
				m_manager.setPageType(1);				
			}
		}
		else if(2 == m_nMenuTransition) //Going to Main Layout
		{
			m_nCountingDelay--;
			if(m_nCountingDelay < 0)
			{
				m_nCountingDelay = 12;
				m_nMenuTransition = -1;
				m_nSelectedMainMenuIndex = -1;
				m_nTouchedIndex = -1;
				// Clearing the selection lets the buttons update again, so the fade-in started by
				// switchLayoutToMainMenu only begins to progress after this transition ends.
				m_menuItem = null;
			}
		}
		
		if(m_nSelectedMainMenuIndex < 0)
		{
			for(TAWBookMenuItem element : m_listMainMenuItems)
			{
				element.update(gameTime);
			}
		}
	}
	
	public void draw(Canvas canvas, Paint paint)
	{
		if(null == canvas)
		{
			return;
		}
		
		if(!m_bInitialized)
		{	
			int nWidth = canvas.getWidth();
			int nHeight = canvas.getHeight();
			
			if(nHeight > nWidth)
			{
				return;	
			}
		}
		
		canvas.drawBitmap(m_bitmapMenuBackground, m_bitmapRect, m_drawingRect, null);
	
		if(m_nSelectedMainMenuIndex < 0)
		{
			for(TAWBookMenuItem element : m_listMainMenuItems)
			{
				element.draw(canvas, paint);
			}
		}
	}
	
	public boolean onTouch(MotionEvent event)
	{
		// Any touch during a transition is consumed and ignored.
		if(m_nMenuTransition > 0)
		{
			return true;	
		}
		
		int x = (int) event.getX();
	    int y = (int) event.getY();
	    
	    if(event.getAction() == MotionEvent.ACTION_DOWN)
	    {				    	
	    	if(m_nSelectedMainMenuIndex < 0)
			{
		    	synchronized(m_listMainMenuItems)
		    	{
			        // Only the first button containing the point is taken; misses before it set
			        // the index to -1, so the index ends as the hit's index, or -1 when nothing
			        // was hit.
			        for(TAWBookMenuItem item : m_listMainMenuItems)
			        {
			        	if(item.isContainTouchPoint(x, y))
			        	{
			        		item.onTouchDown(x, y);
			        		m_nTouchedIndex  = m_listMainMenuItems.indexOf(item);
			        		TAWContentManagerSound.getInstance().playSound(R.raw.snd_effect_learn_selection);
			        		return true;
			        	}
			        	else
			        	{
			        		m_nTouchedIndex = -1;
			        	}
			        }
		    	}
			}
		}
	    else if(event.getAction() == MotionEvent.ACTION_MOVE)
	    {
	    	
	    }
	    else if(event.getAction() == MotionEvent.ACTION_UP)
	    {
	    	synchronized(m_listMainMenuItems)
	    	{
		        // Every button loses its touched border on release, whether or not a button was
		        // hit.
		        for(TAWBookMenuItem item : m_listMainMenuItems)
		        {
		        	item.onTouchUp(x, y);
		        }
	    	}
	    		    	
	    	// A release starts the switch after any finger-down on a button, wherever the finger
	    	// is lifted.
	    	if(m_nTouchedIndex >= 0)
			{
		        for(TAWBookMenuItem item : m_listMainMenuItems)
		        {
		        	// All buttons start fading out, then the chosen one is set back to full
		        	// opacity with no fade, so it alone stays on screen until the transition ends.
		        	item.setFadeEffect(0);
		        }
		        
		        m_menuItem = m_listMainMenuItems.get(m_nTouchedIndex);
		        m_menuItem.setFadeEffect(-1);
		        
		        m_nMenuTransition = 1; //going to Sub Layout
		        m_nCountingDelay = 12;
		        
		        return true;
			}	        	       
	    }

	    return true;    
	}
	
	/**
	 * Starts transition 2 with a delay of 2, so it ends on the third updateMenu call; it expects
	 * m_menuItem to still hold the button chosen in onTouch.
	 */
	public void switchLayoutToMainMenu()
	{
        for(TAWBookMenuItem item : m_listMainMenuItems)
        {
        	item.setFadeEffect(1);
        }
        
        m_menuItem.setFadeEffect(-1);
        
        m_nMenuTransition = 2; // Going to Main Menu Layout
        m_nCountingDelay = 2;
	}
	
	public void playSound(int nSoundId)
	{
		
		
	}
	
	/**
	 * Recycles only the background; the button bitmaps are left as they are.
	 */
	public void releaseResources()
	{
		if(m_bitmapMenuBackground != null)
		{
			m_bitmapMenuBackground.recycle();
			m_bitmapMenuBackground = null;
		}
	}
}
