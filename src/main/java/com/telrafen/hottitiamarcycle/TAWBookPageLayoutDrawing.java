/*
 * Runs a colouring-book page on a drawing surface: finger strokes are painted into an off-screen
 * bitmap. That bitmap is shown clipped to a fixed colouring area, above a page background and
 * below a per-page mask image, with menu, option and pencil buttons drawn on top. initializeLayout
 * builds the button layouts in a fixed order, and resetPageContents then creates the stroke bitmap
 * and loads the first mask, so both must run before drawing or touches. onTouch hit-tests the
 * three button lists on press, acts on them on lift, and otherwise turns move samples into line
 * segments per pointer index. Page turns wipe the stroke bitmap and swap the mask, a forward turn
 * being gated on a stored preference flag, and the first option writes a composed PNG to external
 * storage.
 */
package com.telrafen.hottitiamarcycle;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class TAWBookPageLayoutDrawing extends TAWBookPageLayout
{
	/**
	 * Number of page steps; the page index runs from 0 up to and including this value, so five
	 * masks in m_listImageArrayName are reachable.
	 */
	private int TOTAL_PAGE = 4;

	/**
	 * Chooses the stroke paint in drawLine and resetDrawingPage: 0 uses mPaintBlur, any other
	 * value uses mPaintSolid; options 5 and 6 set it to 0 and 1.
	 */
	private int m_nPaintType = 0;
	private final Rect mRect = new Rect();
	private Bitmap mBitmap;
	private Canvas mCanvas;
	private final Paint mPaintBlur;
	private final Paint mPaintSolid;
	private BlurMaskFilter mBlur;
	private float mCurX;
	private float mCurY;
	private static final int MAXFINGERS = 20;
	/**
	 * Last drawn point per pointer index, with -1 in both arrays meaning no point yet, so
	 * drawPoint starts a new stroke there instead of joining a line to an old position.
	 */
	private float[] mPrevX = new float[MAXFINGERS];
	private float[] mPrevY = new float[MAXFINGERS];
	/**
	 * Drawable ids of the page masks, indexed by m_nPageIndexCurrent in loadPageContents.
	 */
	private final ArrayList<Integer> m_listImageArrayName = new ArrayList<Integer>();
	private final ArrayList<TAWBookMenuItem> m_listColorButton = new ArrayList<TAWBookMenuItem>();
	/**
	 * Pencil button images; entry i pairs with m_pencilColors[i] and with the i-th button built by
	 * initColorButton, which loops over exactly eight.
	 */
	private final int[] m_pencilDrawableIds = { R.drawable.pencil1,
			R.drawable.pencil2, R.drawable.pencil3, R.drawable.pencil4,
			R.drawable.pencil5, R.drawable.pencil6, R.drawable.pencil7,
			R.drawable.pencil13 };
	/**
	 * Stroke colours by pencil index; the last, white, is the one drawLine widens to the eraser
	 * width.
	 */
	private final int[] m_pencilColors = {
			Color.parseColor("#700A99"), Color.parseColor("#0000FF"),
			Color.parseColor("#0099FF"), Color.parseColor("#00FF00"),
			Color.parseColor("#FFFF00"), Color.parseColor("#FF7F00"),
			Color.parseColor("#FF0000"), Color.WHITE };

	/**
	 * Option images in menu order, which fixes the indices onTouch acts on: 0 saves the picture, 1
	 * calls startScan, 2 clears the page, 3 and 4 set thin and thick strokes, and 5 and 6 choose
	 * blur or solid paint.
	 */
	private final int[] m_pencilOptionsDrawableIds = {
			R.drawable.img_menu_navibutton_camera,
			R.drawable.img_menu_navibutton_gallery,
			R.drawable.img_menu_navibutton_erase_all,
			R.drawable.color_option_thin, R.drawable.color_option_thick,
			R.drawable.color_option_blur, R.drawable.color_option_solid };

	private ArrayList<TAWBookMenuItem> m_listDrawingOptionMenu = new ArrayList<TAWBookMenuItem>();
	/**
	 * Index of the option pressed on the last down, or -1; while it is set, move events draw
	 * nothing.
	 */
	protected int m_nOptionItemTouched = -1;

	private int m_nSelectedColorIndex = 0;
	private TAWBookMenuItem m_selectedColorItem = null;
	private Bitmap m_bitmapPageBackground = null;
	/**
	 * Source bounds of the background, also used as the source rect when the mask is stretched
	 * onto the draw rect.
	 */
	private Rect m_bitmapRect = new Rect(0, 0, 32, 32);
	private Bitmap m_bitmapDrawing = null;
	/**
	 * Screen-space rectangle that strokes and mask are clipped to, set in initializeLayout.
	 */
	private Rect m_colorAreaRect = new Rect(0, 0, 32, 32);
	/**
	 * Stroke width used for the white pencil; options 3 and 4 keep it at twice m_fStrokeWidth, so
	 * 8 gives 16 and 16 gives 32.
	 */
	private int m_nEraserWidth = 16;

	private TAWInAppBilling inAppBilling = new TAWInAppBilling(
			TAWDrawingSurfaceActivity.mHelper);

	/**
	 * Scaled left offsets for pencil buttons: resting pencils sit this far left of drawRect.left,
	 * and the selected one is shifted back right by COLOR_PENCIL_TOUCH_POS_X on lift.
	 */
	private int COLOR_PENCIL_INIT_POS_X = 72;
	private int COLOR_PENCIL_TOUCH_POS_X = 48;
	private float m_fStrokeWidth;

	private TAWStorageHelper m_storageHelper = new TAWStorageHelper();

	/**
	 * Option count that initDrawingOptionsButton uses to share out vertical padding.
	 */
	public static int NO_OF_OPTIONS_MENU = 7;

	public TAWBookPageLayoutDrawing() {
		super();

		// The page range starts as 0 to TOTAL_PAGE; initPage and resetPageContents set the same
		// values again.
		m_nMenuItemTouched = -1;
		m_nPageIndexCurrent = 0;
		m_nPageIndexStart = 0;
		m_nPageIndexEnd = TOTAL_PAGE;

		// Both paints start identical, 8 px wide, round-capped and translucent red; only
		// mPaintBlur gets the mask filter below, which is the sole difference between the two
		// paint types.
		m_fStrokeWidth = 8.0f;
		mPaintBlur = new Paint();
		mPaintBlur.setAntiAlias(true);
		mPaintBlur.setStrokeWidth(m_fStrokeWidth);
		mPaintBlur.setARGB(200, 255, 0, 0);
		mPaintBlur.setDither(true);
		mPaintBlur.setStrokeCap(Paint.Cap.ROUND);

		mPaintSolid = new Paint();
		mPaintSolid.setAntiAlias(true);
		mPaintSolid.setStrokeWidth(m_fStrokeWidth);
		mPaintSolid.setARGB(200, 255, 0, 0);
		mPaintSolid.setDither(true);
		mPaintSolid.setStrokeCap(Paint.Cap.ROUND);

		mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL); // (float radius, Blur style)
		mPaintBlur.setMaskFilter(mBlur);
	}

	@Override
	public void initializeLayout(TAWBanglaBookManager manager,
			TAWDrawingSurfaceParams surfaceParams) {

		super.initializeLayout(manager, surfaceParams);

		m_manager = manager;
		m_surfaceParams = surfaceParams;

		// Colouring area in design units, scaled and offset by the draw rect; with scale 1 and
		// drawRect at (0, 0) it is (80, 54, 1076, 708).
		int nPosX = (int) (80 * m_surfaceParams.m_fScaleFactorX)
				+ m_surfaceParams.m_drawRect.left;
		int nPosY = (int) (54 * m_surfaceParams.m_fScaleFactorY)
				+ m_surfaceParams.m_drawRect.top;
		int nWidth = (int) (996 * m_surfaceParams.m_fScaleFactorX);
		int nHeight = (int) (654 * m_surfaceParams.m_fScaleFactorY);
		m_colorAreaRect.set(nPosX, nPosY, nPosX + nWidth, nPosY + nHeight);

		// Clears every pointer's last point so the first move after layout starts new strokes.
		for (int finger = 0; finger < MAXFINGERS; finger++) {
			mPrevX[finger] = -1;
			mPrevY[finger] = -1;
		}

		// Order matters: initListArrayNames clears the pencil list and initColorButton refills it.
		// initDrawingOptionsButton then places options between the navigation buttons and below
		// the last pencil, so it needs both earlier steps.
		initListArrayNames();
		initNavigationButtons();
		initColorButton();
		initDrawingOptionsButton();
	}

	protected void initColorButton() {

		m_listColorButton.clear();

		// Eight pencils are stacked down the left edge, partly left of drawRect; at scale 1 each
		// step adds 50 + 5, giving tops at 10, 65, 120 and so on up to 395 past drawRect.top.
		int nWidth = (int) (160 * m_surfaceParams.m_fScaleFactorX);
		int nHeight = (int) (50 * m_surfaceParams.m_fScaleFactorY);
		int nPosX = m_surfaceParams.m_drawRect.left
				- (int) (COLOR_PENCIL_INIT_POS_X * m_surfaceParams.m_fScaleFactorX);
		int nPosY = (int) (10 * m_surfaceParams.m_fScaleFactorY)
				+ m_surfaceParams.m_drawRect.top;
		int nPaddingY = (int) (5 * m_surfaceParams.m_fScaleFactorY);

		for (int i = 0; i < 8; i++) {
			TAWBookMenuItem pencilBtn = new TAWBookMenuItem();
			pencilBtn.setBitmap(TAWContentManagerImage.getInstance()
					.getBitmap(m_pencilDrawableIds[i]));
			pencilBtn
					.setDisableBitmap(TAWContentManagerImage
							.getInstance()
							.getBitmap(R.drawable.img_menu_navibutton_next_d));
			pencilBtn.setElementSize(nWidth, nHeight);
			pencilBtn.setElementPosition(nPosX, nPosY);
			m_listColorButton.add(pencilBtn);
			nPosY = nPosY + nHeight + nPaddingY;
		}
	}

	private void initDrawingOptionsButton() {

		m_listDrawingOptionMenu.clear();

		int nWidth = (int) (64 * m_surfaceParams.m_fScaleFactorX);
		int nHeight = (int) (64 * m_surfaceParams.m_fScaleFactorY);
		// The vertical gap between Prev and Back is split into NO_OF_OPTIONS_MENU + 1 paddings
		// after the button heights; for a 640 px gap and 64 px buttons it is (640 - 448) / 8 = 24.
		int nRemainingScreen = m_menuButtonBack.getY()
				- (m_menuButtonPrev.getY() + m_menuButtonPrev.getHeight());
		int nBtnTopPadding = (nRemainingScreen - (NO_OF_OPTIONS_MENU * nHeight))
				/ (NO_OF_OPTIONS_MENU + 1);
		int nPosX = m_menuButtonPrev.getX();
		// The first option sits two button heights and three paddings below Prev's top.
		int nPosY = m_menuButtonPrev.getY() + nHeight * 2 + nBtnTopPadding * 3;

		for (int i = 0; i < 3; i++) {

			TAWBookMenuItem optionsMenu = new TAWBookMenuItem();
			optionsMenu.setBitmap(TAWContentManagerImage.getInstance()
					.getBitmap(m_pencilOptionsDrawableIds[i]));
			optionsMenu.setElementSize(nWidth, nHeight);

			// An extra scaled 64 px gap separates the third option from the first two.
			if (i == 2)
				nPosY += (int) (64 * m_surfaceParams.m_fScaleFactorY);

			optionsMenu.setElementPosition(nPosX, nPosY);
			m_listDrawingOptionMenu.add(optionsMenu);
			nPosY = nPosY + nHeight + nBtnTopPadding;
		}

		// The remaining four options take the last pencil's size and x and stack below it, which
		// needs initColorButton to have filled the list first.
		TAWBookMenuItem item = m_listColorButton
				.get(m_listColorButton.size() - 1);
		nWidth = item.getWidth();
		nHeight = item.getHeight();
		nPosX = item.getX();
		nPosY = (int) (item.getY() + item.getHeight() * 2 + nBtnTopPadding
				* m_surfaceParams.m_fScaleFactorX);

		TAWBookMenuItem menuItemThin = new TAWBookMenuItem();
		menuItemThin.setBitmap(TAWContentManagerImage.getInstance().getBitmap(
				m_pencilOptionsDrawableIds[3]));
		menuItemThin.setElementSize(nWidth, nHeight);
		menuItemThin.setElementPosition(nPosX, nPosY);
		m_listDrawingOptionMenu.add(menuItemThin);

		nPosY = nPosY + nHeight + nBtnTopPadding;
		TAWBookMenuItem menuItemThick = new TAWBookMenuItem();
		menuItemThick.setBitmap(TAWContentManagerImage.getInstance().getBitmap(
				m_pencilOptionsDrawableIds[4]));
		menuItemThick.setElementSize(nWidth, nHeight);
		menuItemThick.setElementPosition(nPosX, nPosY);
		m_listDrawingOptionMenu.add(menuItemThick);

		// Three paddings separate the stroke-width pair from the paint-type pair.
		nPosY = nPosY + nHeight + nBtnTopPadding * 3;
		TAWBookMenuItem menuItemBlur = new TAWBookMenuItem();
		menuItemBlur.setBitmap(TAWContentManagerImage.getInstance().getBitmap(
				m_pencilOptionsDrawableIds[5]));
		menuItemBlur.setElementSize(nWidth, nHeight);
		menuItemBlur.setElementPosition(nPosX, nPosY);
		m_listDrawingOptionMenu.add(menuItemBlur);

		nPosY = nPosY + nHeight + nBtnTopPadding;
		TAWBookMenuItem menuItemSolid = new TAWBookMenuItem();
		menuItemSolid.setBitmap(TAWContentManagerImage.getInstance().getBitmap(
				m_pencilOptionsDrawableIds[6]));
		menuItemSolid.setElementSize(nWidth, nHeight);
		menuItemSolid.setElementPosition(nPosX, nPosY);
		m_listDrawingOptionMenu.add(menuItemSolid);

		nPosY = nPosY + nHeight + nBtnTopPadding;

		// Thick and solid start dimmed, matching the initial 8 px width and paint type 0, so thin
		// and blur read as active.
		m_listDrawingOptionMenu.get(4).setAlphaValue(100);
		m_listDrawingOptionMenu.get(6).setAlphaValue(100);
	}

	protected void loadPageContents() {
		// The previous mask is recycled before the next is fetched, so this layout holds one mask
		// at a time.
		if (m_bitmapDrawing != null) {
			m_bitmapDrawing.recycle();
			m_bitmapDrawing = null;
			System.gc();
		}

		// The index runs from 0 to TOTAL_PAGE, that is 0 to 4 for the five masks; a larger index
		// would fail the list lookup.
		int nBitmapId = m_listImageArrayName.get(m_nPageIndexCurrent);
		m_bitmapDrawing = TAWContentManagerImage.getInstance().getBitmap(
				nBitmapId);
	}

	@Override
	public void initPage() {
		// Both navigation arrows start disabled and List and Play are hidden; resetPageContents
		// re-enables Next.
		m_nPageIndexCurrent = 0;
		m_nPageIndexStart = 0;
		m_nPageIndexEnd = TOTAL_PAGE;

		m_menuButtonNext.setEnable(false);
		m_menuButtonPrev.setEnable(false);
		m_menuButtonList.setVisible(false);
		m_menuButtonPlay.setVisible(false);
	}

	@Override
	public void resetPageContents() {
		// The loading flag stays raised for the whole rebuild and is lowered once the mask is
		// loaded.
		m_bIsContentLoading = true;

		m_nPageCount = TOTAL_PAGE;
		m_nPageIndexCurrent = 0;
		m_nPageIndexStart = 0;
		m_nPageIndexEnd = m_nPageCount;

		m_menuButtonNext.setEnable(true);
		m_menuButtonPrev.setEnable(false);

		// m_bitmapRect takes the background's size here, and onDraw and takeScreenImage use it as
		// the source rect.
		m_bitmapPageBackground = TAWContentManagerImage.getInstance()
				.getBitmap(R.drawable.img_bg_drawing_page);
		m_bitmapRect.set(0, 0, m_bitmapPageBackground.getWidth(),
				m_bitmapPageBackground.getHeight());

		// RGB_565 has no alpha channel, so the canvas is filled white to start blank rather than
		// black. Strokes are drawn in screen coordinates, so it reaches drawRect's right and bottom.
		mBitmap = Bitmap.createBitmap(m_surfaceParams.m_drawRect.right,
				m_surfaceParams.m_drawRect.bottom, Bitmap.Config.RGB_565);
		mBitmap.eraseColor(Color.WHITE);
		mCanvas = new Canvas();
		mCanvas.setBitmap(mBitmap);
		// Must follow the canvas setup: resetDrawingPage paints mCanvas white and picks the first
		// pencil.
		resetDrawingPage();

		loadPageContents();

		m_bIsContentLoading = false;
	}

	/**
	 * Replaces the stroke bitmap with a fresh white one of the same size, which is how a page turn
	 * drops the previous page's strokes.
	 */
	protected void resetDrawingBitmap() {
		mCanvas = new Canvas();
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
			System.gc();
		}

		mBitmap = Bitmap.createBitmap(m_surfaceParams.m_drawRect.right,
				m_surfaceParams.m_drawRect.bottom, Bitmap.Config.RGB_565);
		mBitmap.eraseColor(Color.WHITE);
		mCanvas.setBitmap(mBitmap);
	}

	@Override
	public void showPage(int nPageIndex) {
		// Only sets the index; the mask and strokes are not reloaded and button states are
		// unchanged.
		m_nPageIndexCurrent = nPageIndex;
	}

	@Override
	public void showNextPage() {

		// At or past the last index the turn is refused and Next is disabled.
		if (m_nPageIndexCurrent >= m_nPageIndexEnd) {
			m_menuButtonNext.setEnable(false);

		} else {
			// Going past the current page requires the in-app purchase
			if (m_nPageIndexCurrent >= TOTAL_PAGE - 4) {

				// With TOTAL_PAGE at 4 the test above is current >= 0, so every forward turn reads
				// the flag. A stored true enables Next; otherwise Next is disabled, the purchase
				// flow starts and the turn is abandoned.
				SharedPreferences pref = TAWDrawingSurfaceActivity.surfaceContext()
						.getSharedPreferences("AmarCycle-pref",
								Context.MODE_PRIVATE);
				boolean value = pref.getBoolean("amarcycleisupdated", false);

				if (value) {
					m_menuButtonNext.setEnable(true);
				} else {
					m_menuButtonNext.setEnable(false);
					inAppBilling.showPurchaseDialougeAndStartPurchase(this);
					return;
				}
			}

			// The turn happens only if Next is enabled; going from index 3 reaches 4, the last,
			// where Next is disabled and the index clamped.
			if (m_menuButtonNext.isButtonEnable()) {
				m_nPageIndexCurrent++;

				if (m_nPageIndexCurrent >= m_nPageIndexEnd) {
					m_menuButtonNext.setEnable(false);
					m_menuButtonList.setVisible(false);
					m_nPageIndexCurrent = m_nPageIndexEnd;
				}
				TAWContentManagerSound.getInstance().playSound(
						R.raw.snd_effect_pageturn);

				m_menuButtonPrev.setEnable(true);

				// Strokes are wiped before the next mask is loaded.
				resetDrawingBitmap();
				loadPageContents();
			}
		}
	}

	@Override
	public void showPreviousPage() {
		// Works like showNextPage without the preference check: stepping down to index 0 disables
		// Prev, and Next is re-enabled on every back turn.
		if (m_menuButtonPrev.isButtonEnable()) {
			m_nPageIndexCurrent--;

			if (m_nPageIndexCurrent <= m_nPageIndexStart) {
				m_menuButtonPrev.setEnable(false);
				m_nPageIndexCurrent = m_nPageIndexStart;
			}

			TAWContentManagerSound.getInstance().playSound(
					R.raw.snd_effect_pageturn);

			m_menuButtonNext.setEnable(true);
			m_menuButtonList.setVisible(false);

			resetDrawingBitmap();
			loadPageContents();
		}
	}

	@Override
	public void onUpdate(long gameTime) {
	}

	@Override
	public void onDraw(Canvas canvas, Paint paintCanvas) {

		// Nothing of the page is drawn until resetPageContents has created mBitmap, and
		// releaseResource nulls it again.
		if (mBitmap != null) {

			canvas.drawBitmap(m_bitmapPageBackground, m_bitmapRect,
					m_surfaceParams.m_drawRect, null);

			// Strokes and mask are clipped to the colouring area; save and restore keep the clip
			// from reaching the buttons drawn afterwards.
			canvas.save();
			canvas.clipRect(m_colorAreaRect);

			// mBitmap spans from the screen origin, so it is drawn unscaled at 0, 0; the mask is
			// drawn after it, stretched over the draw rect, so its pixels sit above the strokes.
			canvas.drawBitmap(mBitmap, 0, 0, null);
			canvas.drawBitmap(m_bitmapDrawing, m_bitmapRect,
					m_surfaceParams.m_drawRect, null);

			canvas.restore();
		}

		// Buttons are drawn last, each list under the same lock that onTouch takes on it.
		synchronized (m_listMenuItems) {
			for (final TAWBookMenuItem item : m_listMenuItems) {
				item.draw(canvas, paintCanvas);
			}
		}

		synchronized (m_listDrawingOptionMenu) {
			for (final TAWBookMenuItem item : m_listDrawingOptionMenu) {
				item.draw(canvas, paintCanvas);
			}
		}

		synchronized (m_listColorButton) {
			for (final TAWBookMenuItem item : m_listColorButton) {
				item.draw(canvas, paintCanvas);
			}
		}
	}

	/**
	 * Joins the finger's previous point to mCurX, mCurY; the width is set on every call because
	 * the selected pencil may have changed since the last segment.
	 */
	private void drawLine(int finger) {
		mPaintBlur.setStrokeWidth(m_fStrokeWidth);
		mPaintSolid.setStrokeWidth(m_fStrokeWidth);

		// The last pencil (white) acts as the eraser and draws wider
		if (m_selectedColorItem == m_listColorButton
				.get(m_listColorButton.size() - 1)) {
			mPaintBlur.setStrokeWidth(m_nEraserWidth);
			mPaintSolid.setStrokeWidth(m_nEraserWidth);
		}

		// Type 0 draws with the blurred paint, and any other type with the solid one.
		if (m_nPaintType == 0)
			mCanvas.drawLine(mPrevX[finger], mPrevY[finger], mCurX, mCurY,
					mPaintBlur);
		else
			mCanvas.drawLine(mPrevX[finger], mPrevY[finger], mCurX, mCurY,
					mPaintSolid);
	}

	/**
	 * Callers must set mCurX and mCurY to x and y first, since the segment end is read from those
	 * fields.
	 */
	private void drawPoint(float x, float y, float pressure, float width,
			int finger) {
		if (mBitmap != null) {

			float radius = 2.0f;

			// A -1 pair marks the first sample of a stroke: it is only recorded, with mRect set to
			// a 12 px box around it (3 × radius on each side).
			if (mPrevX[finger] == -1 && mPrevY[finger] == -1) {
				mPrevX[finger] = x;
				mPrevY[finger] = y;

				mRect.set((int) (x - (3 * radius)), (int) (y - (3 * radius)),
						(int) (x + (3 * radius)), (int) (y + (3 * radius)));
			} else {

				drawLine(finger);

				int minx;
				int maxx;
				int miny;
				int maxy;

				// mRect becomes the segment's bounding box padded by 6 px; going from prev (10,
				// 40) to current (4, 50) gives (-2, 34, 16, 56).
				if (mPrevX[finger] <= mCurX) {
					minx = (int) (mPrevX[finger] - (3 * radius));
					maxx = (int) (mCurX + (3 * radius));
				} else {
					minx = (int) (mCurX - (3 * radius));
					maxx = (int) (mPrevX[finger] + (3 * radius));
				}

				if (mPrevY[finger] <= mCurY) {
					miny = (int) (mPrevY[finger] - (3 * radius));
					maxy = (int) (mCurY + (3 * radius));
				} else {
					miny = (int) (mCurY - (3 * radius));
					maxy = (int) (mPrevY[finger] + (3 * radius));
				}

				mRect.set(minx, miny, maxx, maxy);

				// The current point becomes the start of the next segment.
				mPrevX[finger] = mCurX;
				mPrevY[finger] = mCurY;
			}
		}
	}

	/**
	 * Clears any transfer mode on both paints and sets both to the pencil colour; nColor must be 0
	 * to 7.
	 */
	private void setPaintColor(int nColor) {
		mPaintBlur.setXfermode(null);
		mPaintSolid.setXfermode(null);

		m_nSelectedColorIndex = nColor;
		mPaintBlur.setColor(m_pencilColors[nColor]);
		mPaintSolid.setColor(m_pencilColors[nColor]);
	}

	@Override
	public boolean onTouch(MotionEvent event) {
		// Coordinates of pointer index 0, used for the button hit tests.
		final int x = (int) event.getX();
		final int y = (int) event.getY();

		final int action = event.getActionMasked();

		switch (action) {
		// Hit-testing runs in priority order: navigation buttons, then options, then pencils; the
		// first hit returns and no stroke starts.
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN: {
			synchronized (m_listMenuItems) {
				for (final TAWBookMenuItem item : m_listMenuItems) {
					if (item.isContainTouchPoint(x, y)) {
						item.onTouchDown(x, y);
						// Remembered so the lift acts on this button and moves are ignored
						// meanwhile.
						m_nMenuItemTouched = m_listMenuItems.indexOf(item);
						return true;
					}
				}
			}

			synchronized (m_listDrawingOptionMenu) {
				for (final TAWBookMenuItem item : m_listDrawingOptionMenu) {
					if (item.isContainTouchPoint(x, y)) {
						item.onTouchDown(x, y);
						m_nOptionItemTouched = m_listDrawingOptionMenu
								.indexOf(item);

						if (m_nOptionItemTouched == 0) {
							// The camera button stays dimmed until the lift saves or finds no
							// card, which gives feedback while saving.
							m_listDrawingOptionMenu.get(0).setAlphaValue(100);
						}

						return true;
					}
				}
			}

			synchronized (m_listColorButton) {
				for (final TAWBookMenuItem item : m_listColorButton) {
					if (item.isContainTouchPoint(x, y)) {
						// Pressing the pencil that is already held down does not reselect it.
						if (!item.isButtonTouched()) {
							item.onTouchDown(x, y);
							m_nSelectedColorIndex = m_listColorButton
									.indexOf(item);

							setPaintColor(m_nSelectedColorIndex);
							m_selectedColorItem = item;
						}
						return true;
					}
				}
			}

			// A press in the drawing area resets the last points of the current pointers so new
			// strokes do not join old ones.
			int numPtrs = event.getPointerCount();
			for (int finger = 0; finger < numPtrs; finger++) {
				mPrevY[finger] = mPrevX[finger] = -1;
			}

			break;
		}
		// A single pointer lifting is handled like the last lift: every button gets its touch-up
		// and the button actions below run.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP: {
			synchronized (m_listMenuItems) {
				for (final TAWBookMenuItem item : m_listMenuItems) {
					item.onTouchUp(x, y);
				}
			}

			synchronized (m_listDrawingOptionMenu) {
				for (final TAWBookMenuItem item : m_listDrawingOptionMenu) {
					item.onTouchUp(x, y);
				}
			}

			// Options act on lift, by index into m_listDrawingOptionMenu; the method returns after
			// an option, so no pencil or navigation action follows.
			if (m_nOptionItemTouched >= 0) {
				if (m_nOptionItemTouched == 0) {

					// Saving needs writable external storage; if it is missing, a toast is shown
					// and the first option's alpha is restored.
					if (!m_storageHelper.isExternalStorageAvailableAndWriteable()) {
						Toast.makeText(m_surfaceParams.m_surfaceView.getContext(),
								"Sorry !!! SD Card is inaccessible.", Toast.LENGTH_SHORT)
								.show();

						m_listDrawingOptionMenu.get(0).setAlphaValue(255);
						m_nOptionItemTouched = -1;
						return false;
					}

					takeScreenImage();
				} else if (m_nOptionItemTouched == 1) {
					// The second option checks storage the same way before calling startScan.
					if (!m_storageHelper.isExternalStorageAvailableAndWriteable()) {
						Toast.makeText(m_surfaceParams.m_surfaceView.getContext(),
								"Sorry !!! SD Card is inaccessible.", Toast.LENGTH_SHORT)
								.show();

						m_nOptionItemTouched = -1;
						return false;
					}

					TAWDrawingSurfaceActivity.startScan();
				} else if (m_nOptionItemTouched == 2) {
					resetDrawingPage();
				} else if (m_nOptionItemTouched == 3) {
					m_fStrokeWidth = 8.0f;
					// Eraser width follows the stroke width at twice its size; the chosen option
					// is drawn fully opaque and its partner at 150.
					m_nEraserWidth = (int) (m_fStrokeWidth * 2.0f);
					m_listDrawingOptionMenu.get(3).setAlphaValue(255);
					m_listDrawingOptionMenu.get(4).setAlphaValue(150);
				} else if (m_nOptionItemTouched == 4) {

					m_fStrokeWidth = 16.0f;
					m_nEraserWidth = (int) (m_fStrokeWidth * 2.0f);
					m_listDrawingOptionMenu.get(3).setAlphaValue(150);
					m_listDrawingOptionMenu.get(4).setAlphaValue(255);
				} else if (m_nOptionItemTouched == 5) {
					m_nPaintType = 0;
					m_listDrawingOptionMenu.get(5).setAlphaValue(255);
					m_listDrawingOptionMenu.get(6).setAlphaValue(150);
				} else if (m_nOptionItemTouched == 6) {
					m_nPaintType = 1;
					m_listDrawingOptionMenu.get(5).setAlphaValue(150);
					m_listDrawingOptionMenu.get(6).setAlphaValue(255);
				} else {
					resetDrawingPage();
				}

				m_nOptionItemTouched = -1;

				return false;
			}

			// The selected pencil is slid right by the touch offset while every other returns to
			// the resting x, which marks the current colour.
			if (m_selectedColorItem != null) {
				m_selectedColorItem.onTouchUp((int) event.getX(),
						(int) event.getY());
				int nPosX = m_surfaceParams.m_drawRect.left
						- (int) (COLOR_PENCIL_INIT_POS_X * m_surfaceParams.m_fScaleFactorX);

				for (final TAWBookMenuItem item : m_listColorButton) {
					item.setElementPosition(nPosX, item.getY());
				}

				m_selectedColorItem.setElementPosition((int) (m_selectedColorItem
						.getX() + (COLOR_PENCIL_TOUCH_POS_X * m_surfaceParams.m_fScaleFactorX)),
						m_selectedColorItem.getY());
			}

			// Navigation index 0 turns forward and 1 turns back. Any other index leaves the
			// drawing: the page is cleared, the manager is switched to page type 0 and the bitmaps
			// are released.
			if (m_nMenuItemTouched >= 0) {
				if (m_nMenuItemTouched == 0) {
					showNextPage();
				} else if (1 == m_nMenuItemTouched) {
					showPreviousPage();
				} else {
					resetDrawingPage();

					m_nPageIndexCurrent = 0;
					m_manager.setPageType(0);

					releaseResource();
				}

				m_nMenuItemTouched = -1;

				return false;
			}

			// Any lift that reaches here ends all strokes, including those of fingers still down.
			for (int finger = 0; finger < MAXFINGERS; finger++) {
				mPrevX[finger] = -1;
				mPrevY[finger] = -1;
			}

			break;
		}
		case MotionEvent.ACTION_MOVE: {

			// Moves during a button press draw nothing.
			if (m_nMenuItemTouched >= 0 || m_nOptionItemTouched >= 0)
				return true;

			final int N = event.getHistorySize();
			int numPtrs = event.getPointerCount();
			// Batched historical samples are drawn first, oldest to newest, then the current ones,
			// so each finger's segments follow the event order; the pointer index is used as the
			// finger slot.
			for (int histndx = 0; histndx < N; histndx++) {
				for (int finger = 0; finger < numPtrs; finger++) {
					mCurX = event.getHistoricalX(finger, histndx);
					mCurY = event.getHistoricalY(finger, histndx);

					drawPoint(mCurX, mCurY,
							event.getHistoricalPressure(finger, histndx),
							2.0f * event.getHistoricalSize(finger, histndx),
							finger);
				}
			}
			for (int finger = 0; finger < numPtrs; finger++) {
				mCurX = event.getX(finger);
				mCurY = event.getY(finger);
				drawPoint(mCurX, mCurY, event.getPressure(finger),
						2.0f * event.getSize(finger), finger);
			}

			break;
		}
		case MotionEvent.ACTION_CANCEL:
			break;
		}
		return true;
	}

	/**
	 * Fills the whole stroke canvas white with the paint of the current type, then makes the first
	 * pencil the selection and moves it out from the stack.
	 */
	public void resetDrawingPage() {
		if (mCanvas != null) {
			if (m_nPaintType == 0) {
				mPaintBlur.setColor(Color.WHITE);
				mCanvas.drawPaint(mPaintBlur);
			} else {
				mPaintSolid.setColor(Color.WHITE);
				mCanvas.drawPaint(mPaintSolid);
			}
		}

		// setPaintColor below then sets both paints to the first pencil's colour.
		mPaintBlur.setARGB(255, 255, 255, 255);

		m_selectedColorItem = m_listColorButton.get(0);
		m_nSelectedColorIndex = 0;
		setPaintColor(m_nSelectedColorIndex);
		int nPosX = m_surfaceParams.m_drawRect.left
				- (int) (COLOR_PENCIL_INIT_POS_X * m_surfaceParams.m_fScaleFactorX);
		for (final TAWBookMenuItem item : m_listColorButton) {
			item.setElementPosition(nPosX, item.getY());
		}

		// Here the selection sits at drawRect.left minus the scaled touch offset, 48 px left of
		// the edge at scale 1.
		nPosX = m_surfaceParams.m_drawRect.left
				- (int) (COLOR_PENCIL_TOUCH_POS_X * m_surfaceParams.m_fScaleFactorX);
		m_selectedColorItem.setElementPosition(nPosX,
				m_selectedColorItem.getY());
	}

	/**
	 * Five masks cover page indices 0 to 4. Clearing the pencil list here means initColorButton
	 * must run afterwards to rebuild it.
	 */
	protected void initListArrayNames() {

		m_listImageArrayName.clear();

		m_listImageArrayName.add(R.drawable.img_drawing_mask_01);
		m_listImageArrayName.add(R.drawable.img_drawing_mask_02);
		m_listImageArrayName.add(R.drawable.img_drawing_mask_03);
		m_listImageArrayName.add(R.drawable.img_drawing_mask_04);
		m_listImageArrayName.add(R.drawable.img_drawing_mask_05);

		m_listColorButton.clear();
	}

	/**
	 * Composes background, strokes and mask into a new bitmap the size of the draw rect and writes
	 * it as a PNG under the external storage directory.
	 */
	private void takeScreenImage() {
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + Constants.APP_DIR);

		myDir.mkdirs();

		Calendar cal = Calendar.getInstance();
		int nYear = cal.get(Calendar.YEAR);
		// Calendar months count from 0, hence the + 1; HOUR is on the 12-hour clock, so morning
		// and afternoon saves at the same hour and minute produce the same base name.
		int nMonth = cal.get(Calendar.MONTH) + 1;
		int nDay = cal.get(Calendar.DAY_OF_MONTH);
		int nHour = cal.get(Calendar.HOUR);
		int nMinute = cal.get(Calendar.MINUTE);

		final String strDate = nYear + "-" + nMonth + "-" + nDay;
		final String strTime = nHour + "-" + nMinute;

		String strFileName = Constants.APP_NAME + strDate + "-" + strTime;
		String strFileNameWithExtension = strFileName + ".png";

		File file = new File(myDir, strFileNameWithExtension);

		// A name already in use gets the current milliseconds appended, so an earlier save is not
		// overwritten.
		if (file.exists()) {
			strFileNameWithExtension = strFileName + "-"
					+ System.currentTimeMillis() + ".png";
			file = new File(myDir, strFileNameWithExtension);
		}

		Canvas newCanvas = new Canvas();
		Bitmap newBitmap = Bitmap.createBitmap(m_surfaceParams.m_drawRect.width(),
				m_surfaceParams.m_drawRect.height(), Bitmap.Config.RGB_565);
		newBitmap.eraseColor(Color.WHITE);
		newCanvas.setBitmap(newBitmap);

		// The copy starts at 0, 0 rather than at drawRect's origin, so screen-space content is
		// shifted by minus left and minus top.
		final Rect drawRect = new Rect(0, 0, m_surfaceParams.m_drawRect.width(),
				m_surfaceParams.m_drawRect.height());
		final Rect bgRect = new Rect(0, 0, m_bitmapPageBackground.getWidth(),
				m_bitmapPageBackground.getHeight());
		newCanvas.drawBitmap(m_bitmapPageBackground, bgRect, drawRect, null);
		newCanvas.save();
		// The colouring area is kept in screen coordinates, so it moves with the drawRect origin.
		final Rect colorAreaRect = new Rect(m_colorAreaRect);
		colorAreaRect.offset(-m_surfaceParams.m_drawRect.left, -m_surfaceParams.m_drawRect.top);
		newCanvas.clipRect(colorAreaRect);
		// mBitmap is shifted by the same amount, so its pixel at (left, top) lands at 0, 0.
		newCanvas.drawBitmap(mBitmap, -m_surfaceParams.m_drawRect.left,
				-m_surfaceParams.m_drawRect.top, null);
		newCanvas.drawBitmap(m_bitmapDrawing, bgRect, drawRect, null);

		newCanvas.restore();

		OutputStream fout = null;
		try {
			fout = new FileOutputStream(file);
			newBitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
			fout.flush();
			fout.close();
			fout = null;
			// The bitmap is recycled on both the success and the failure path.
			if (newBitmap != null) {
				newBitmap.recycle();
				System.gc();
			}
			Toast.makeText(m_surfaceParams.m_surfaceView.getContext(),
					"Drawing Saved Successfully !!!", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(m_surfaceParams.m_surfaceView.getContext(),
					"Sorry !!! Drawing could not be saved.", Toast.LENGTH_SHORT).show();
			if (newBitmap != null) {
				newBitmap.recycle();
				System.gc();
			}
		} finally {
			// Adding file to mobile media storage
			MediaScannerConnection.scanFile(TAWDrawingSurfaceActivity.surfaceContext(),
					new String[] { file.getPath() }, null, null);

			// This runs in finally, so the camera button is restored whether or not the write
			// succeeded.
			m_listDrawingOptionMenu.get(0).setAlphaValue(255);

			// fout is still open only if writing failed before the close in the try block; closing
			// it here also recycles the bitmap.
			if (fout != null) {
				try {
					fout.close();
					if (newBitmap != null) {
						newBitmap.recycle();
						System.gc();
					}
				} catch (IOException e) {
					e.printStackTrace();
					if (newBitmap != null) {
						newBitmap.recycle();
						System.gc();
					}
				}
			}
		}
	}

	@Override
	public void releaseResource() {

		// Each bitmap is recycled and nulled; with mBitmap null, onDraw skips the page and draws
		// only the buttons.
		synchronized (m_bitmapPageBackground) {
			if (m_bitmapPageBackground != null) {
				m_bitmapPageBackground.recycle();
				m_bitmapPageBackground = null;
				System.gc();
			}
		}

		synchronized (m_bitmapDrawing) {
			if (m_bitmapDrawing != null) {
				m_bitmapDrawing.recycle();
				m_bitmapDrawing = null;
				System.gc();
			}
		}

		synchronized (mBitmap) {
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
				System.gc();
			}
		}
	}

	public static final int RESULT_GALLERY = 0;
}
