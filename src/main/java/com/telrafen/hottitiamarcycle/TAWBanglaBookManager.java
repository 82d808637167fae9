/*
 * Routes each frame's update, draw and touch calls either to the main book menu or to one of three
 * page layouts, chosen by m_nPageType, where 0 means the menu. initialize must run first. It
 * builds the touch-read, drawing and music layouts, calling initializeLayout before initPage on
 * each, makes touch-read the current one, and then creates the menu, which receives this manager.
 * The menu picks a layout through setManagerType and then shows it with setPageType(1).
 * setPageType(0) hands control back by starting the menu's return transition.
 */
package com.telrafen.hottitiamarcycle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public class TAWBanglaBookManager 
{
	// Variables
	private boolean m_bManagerSwitching = false;
	private boolean m_bInitialized = false;
	
	private TAWDrawingSurfaceParams m_surfaceParams = null;
	
	private TAWBookPageLayout m_pageLayoutCurrent = null;
	private TAWBookPageLayoutTouchRead m_pageLayoutTouchRead;
	private TAWBookPageLayoutDrawing m_pageLayoutDrawing;
	private TAWBookPageLayoutMusic m_pageLayoutMusic;
	
	private TAWBanglaBookMenu m_bookMenu = null;

	private int m_nSubMenuIndex = -1;
	private int m_nMainMenuIndex = -1;
	
	/**
	 * update sends every non-zero type to the current layout, while draw and onTouch act only on
	 * type 1.
	 */
	private int m_nPageType; // 0: main menu, 1: sub layout
	
	//Methods
	public void initialize(TAWDrawingSurfaceParams surfaceParams)
	{	
		m_nPageType = 0;
		m_surfaceParams = surfaceParams;
		initializePageLayout();
		m_bInitialized = true;
	}
	
	public void initializePageLayout()
	{
		m_pageLayoutTouchRead = new TAWBookPageLayoutTouchRead();
		m_pageLayoutTouchRead.initializeLayout(this, m_surfaceParams);
		m_pageLayoutTouchRead.initPage();
		
		m_pageLayoutDrawing = new TAWBookPageLayoutDrawing();
		m_pageLayoutDrawing.initializeLayout(this, m_surfaceParams);
		m_pageLayoutDrawing.initPage();

		m_pageLayoutMusic = new TAWBookPageLayoutMusic();
		m_pageLayoutMusic.initializeLayout(this, m_surfaceParams);
		m_pageLayoutMusic.initPage();
		
		// Touch-read stays current until setManagerType picks another layout.
		m_pageLayoutCurrent = m_pageLayoutTouchRead;

		m_bookMenu = new TAWBanglaBookMenu();
		m_bookMenu.initializeMenu(this, m_surfaceParams);
	}
	
	public void setPageType(int nType)
	{
		m_nPageType = nType;
		if(m_nPageType == 0)
		{
			// The menu keeps drawing its background and fades its buttons back in; this needs
			// initialize to have created m_bookMenu first.
			m_bookMenu.switchLayoutToMainMenu();
		}
	}

	/**
	 * For example, setManagerType(1, 1) makes the drawing layout current, gives it both indices
	 * and resets its contents; the menu passes the same index for both arguments.
	 */
	public void setManagerType(int nMainMenuIndex, int nSubMenuIndex)
	{
		m_bManagerSwitching = true;
		m_nSubMenuIndex = nSubMenuIndex;
		m_nMainMenuIndex = nMainMenuIndex;
		
		// Any index other than 1 or 2 falls back to the touch-read layout, so m_pageLayoutCurrent
		// is never null here.
		if(m_nSubMenuIndex == 0)
		{
			m_pageLayoutCurrent = m_pageLayoutTouchRead;
		}
		else if(1 == m_nSubMenuIndex)
		{
			m_pageLayoutCurrent = m_pageLayoutDrawing;
		}
		else if(2 == m_nSubMenuIndex)
		{
			m_pageLayoutCurrent = m_pageLayoutMusic;
		}
		else
		{
			m_pageLayoutCurrent = m_pageLayoutTouchRead;
		}
		
		m_pageLayoutCurrent.setMenu(m_nMainMenuIndex, m_nSubMenuIndex);
		m_pageLayoutCurrent.resetPageContents();
		m_bManagerSwitching = false;
	}
	
	public void update(long gameTime)
	{
		// Nothing runs before initialize() or after releaseResources(), since both clear or set
		// m_bInitialized.
		if(m_bInitialized && !m_bManagerSwitching)
		{
			if(m_nPageType == 0)
			{
				m_bookMenu.updateMenu(gameTime);
			}
			else
			{
				m_pageLayoutCurrent.onUpdate(gameTime);
			}
		}		
	}
	
	public void draw(Canvas canvas, Paint paint)
	{
		if(m_bInitialized && !m_bManagerSwitching)
		{	
			if(m_nPageType == 0)
			{
				m_bookMenu.draw(canvas, paint);
			}
			else if(1 == m_nPageType)
			{
				m_pageLayoutCurrent.onDraw(canvas,paint);
			}
		}
	}
	
	public void onTouch(MotionEvent event)
	{	
		if(m_bInitialized)
		{
			if(m_nPageType == 0)
			{
				m_bookMenu.onTouch(event);
			}
			else if(1 == m_nPageType)
			{
				m_pageLayoutCurrent.onTouch(event);
			}
		}
	}
	
	public void releaseResources()
	{
		// Only stops update, draw and onTouch from doing anything; the layouts and the menu are
		// kept, and the menu's releaseResources is not called from here.
		m_bInitialized = false;
	}	
}
