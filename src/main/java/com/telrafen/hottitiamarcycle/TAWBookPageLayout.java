package com.telrafen.hottitiamarcycle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Base Page Layout
 */
public class TAWBookPageLayout {
	// number of button slots used for the vertical spacing of menu buttons
	static int TOTAL_BUTTON = 9;
	
	// navigation buttons ( next, prev, list, play, back )
	protected TAWBookMenuItem m_menuButtonNext = null;
	protected TAWBookMenuItem m_menuButtonPrev = null;
	protected TAWBookMenuItem m_menuButtonList = null;
	protected TAWBookMenuItem m_menuButtonPlay = null;
	protected TAWBookMenuItem m_menuButtonBack = null;

	protected final ArrayList<TAWBookMenuItem> m_listMenuItems = new ArrayList<TAWBookMenuItem>();

	protected TAWBanglaBookManager m_manager = null;
	protected TAWDrawingSurfaceParams m_surfaceParams = null;

	protected int m_nRandomIndexIteration = 0;
	protected int m_nElapsedTime = 0;
	protected boolean m_bInTransition = false;
	
	protected int m_nTotalPlaced = 0;
	protected int m_nTotalQuizable = 0;
	protected boolean m_bIsContentLoading = false;
	protected int m_nMenuItemTouched = -1;

	protected int m_nPageCount;
	protected int m_nPageIndexCurrent = 0;
	protected int m_nPageIndexStart = 0;
	
	protected int m_nPageIndexEnd = 0;
	
	protected int m_nMainMenu = 0;
	protected int m_nSubMenu = 0;

	public void initializeLayout(TAWBanglaBookManager manager, TAWDrawingSurfaceParams surfaceParams) {
		m_manager = manager;
		m_surfaceParams = surfaceParams;
	}

	public void setMenu(int nMainMenu, int nSubMenu) {
		m_nMainMenu = nMainMenu;
		m_nSubMenu = nSubMenu;
	}

	/**
	 * init navigation buttons ( next, prev, list, play, back )
	 */
	protected void initNavigationButtons() {
		m_listMenuItems.clear();
		
		m_menuButtonNext = new TAWBookMenuItem();
		m_menuButtonNext.setBitmap(TAWContentManagerImage.getInstance().getBitmap(R.drawable.img_menu_navibutton_next));
		m_menuButtonNext.setDisableBitmap(TAWContentManagerImage.getInstance().getBitmap(R.drawable.img_menu_navibutton_next_d));
		m_listMenuItems.add(m_menuButtonNext);
		
		m_menuButtonPrev = new TAWBookMenuItem();
		m_menuButtonPrev.setBitmap(TAWContentManagerImage.getInstance().getBitmap(R.drawable.img_menu_navibutton_prev));
		m_menuButtonPrev.setDisableBitmap(TAWContentManagerImage.getInstance().getBitmap(R.drawable.img_menu_navibutton_prev_d));
		m_listMenuItems.add(m_menuButtonPrev);
		
		m_menuButtonList = new TAWBookMenuItem();
		m_menuButtonList.setBitmap(TAWContentManagerImage.getInstance().getBitmap(R.drawable.img_menu_navibutton_bornolist));
		m_listMenuItems.add(m_menuButtonList);
		
		m_menuButtonPlay = new TAWBookMenuItem();
		m_menuButtonPlay.setBitmap(TAWContentManagerImage.getInstance().getBitmap(R.drawable.img_menu_navibutton_play));
		m_listMenuItems.add(m_menuButtonPlay);
		
		m_menuButtonBack = new TAWBookMenuItem();
		m_menuButtonBack.setBitmap(TAWContentManagerImage.getInstance().getBitmap(R.drawable.img_menu_navibutton_goback));
		m_listMenuItems.add(m_menuButtonBack);

		
		// set menu button positions
		int nButtonLeft = 1080;
		
		int nWidth = (int) (64 * m_surfaceParams.m_fScaleFactorX);
		int nHeight = (int) (64 * m_surfaceParams.m_fScaleFactorY);
		// Spreads TOTAL_BUTTON button heights over the screen height with equal gaps, including
		// one above the first and one below the last. Example: 720 px high and 64 px buttons give
		// (720 - 576) / 10 = 14 px gaps.
		int btnTopPadding = (m_surfaceParams.m_nScreenHeight - nHeight * TOTAL_BUTTON) / (TOTAL_BUTTON+1);
		
		int nPosX = (int) (nButtonLeft * m_surfaceParams.m_fScaleFactorX)
				+ m_surfaceParams.m_drawRect.left;
		// The padding comes from the screen height, which is already in screen pixels.
		int nPosY = btnTopPadding + m_surfaceParams.m_drawRect.top;

		// Buttons stack in list order: next, prev, list, play, back.
		for (TAWBookMenuItem menu : m_listMenuItems) {
			menu.setElementSize(nWidth, nHeight);
			menu.setElementPosition(nPosX, nPosY);
			nPosY += nHeight + btnTopPadding;
		}
		
		// place the go back button at the bottom
		TAWBookMenuItem goBackMenu = m_listMenuItems.get(m_listMenuItems.size() - 1);
		// Overrides the stacked position of the last item (back), measured up from the draw rect's
		// bottom.
		goBackMenu.setElementPosition( nPosX, m_surfaceParams.m_drawRect.bottom - (btnTopPadding *2) - nHeight); 
		
	}

	public void initPage() {
	}

	public void resetPageContents() {
	}

	/**
	 * show page
	 * @param nPageIndex - page index
	 */
	public void showPage(int nPageIndex) {
		m_nPageIndexCurrent = nPageIndex;
	}
	
	/**
	 * show next page
	 */
	public void showNextPage() {
	}
	
	/**
	 * show previous page
	 */
	public void showPreviousPage() {
	}
	
	/**
     * on update event
     */
	public void onUpdate(long gameTime) {
	}
	
	/**
	 * on draw event
	 * @param canvas 
	 */
	public void onDraw(Canvas canvas, Paint paint) {
	}
	
	/**
	 * enable the next button after purchase
	 */
	public void hasPurchased() {
		// Throws if initNavigationButtons has not run first, because the button is still null.
		if(!m_menuButtonNext.isButtonEnable())
			m_menuButtonNext.setEnable(true);
	}
	
	/**
	 * on touch event
	 * @param event - motion event
	 */
	public boolean onTouch(MotionEvent event) {
		return true;
	}
	
	/**
	 * release resources
	 */
	public void releaseResource() {
	}
}
