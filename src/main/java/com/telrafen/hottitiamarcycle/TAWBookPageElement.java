package com.telrafen.hottitiamarcycle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Page Element
 * contains single word info
 */
public class TAWBookPageElement {
	// for reference for drag
	private int m_nOriginalPositionX = 0;
	/**
	 * Pair with the X above; only stored and returned here, so a drag can move the element away
	 * and a caller can put it back.
	 */
	private int m_nOriginalPositionY = 0;
	
	private int m_nPosX = 0;
	private int m_nPosY = 0;
	private int m_nWidth = 32;
	private int m_nHeight = 32;
	
	private Rect  m_bodyRect = new Rect(0, 0, 32, 32);		// body rect
	/**
	 * Starts equal to the body rect; setSize, setBitmap and setScaleFactor later grow it 4 px to
	 * the left and top, while setElementMode snaps it back to the body rect.
	 */
	private RectF m_bodyRectF = new RectF(m_bodyRect);
	
	private Bitmap m_bitmapNormal = null;
	private Bitmap m_bitmapDown = null;
	/**
	 * Always points at m_bitmapNormal or m_bitmapDown, never a separate copy; draw() uses only
	 * this one.
	 */
	private Bitmap m_bitmap = null;							// currently drawn bitmap
	
	// source rect for bitmap
	private Rect m_sourceRect = new Rect(0, 0, 32, 32);
	
	private boolean m_bShowBitmap = true;
	
	private int m_nSoundId = -1;
	private int m_nElementIndex = -1;
	private int m_nResourceId = -1;
	private int m_nWordIndex = -1;
	private int m_nTouchedX = -1;
	private int m_nTouchedY = -1;
	
	private boolean m_bTouched = false;
	private boolean m_bMovable = true;
	private boolean m_bTouchable = true;
	private boolean m_bScalable = true;
	/**
	 * Any other value makes getMidPoint return the centre of the body rect.
	 */
	private int     m_nMidPointSide = 0;		// 0 : left, 1 : right, 2 : top, 3 : bottom
	private int     m_nQuizable = 0;			// 0 : none, 1 : quizable
	private int     m_nElementMode = 0;
	
	// paint objects
	Paint m_paint = new Paint();
	// round box style
	Paint m_paintRoundBox = new Paint();
	Paint m_paintRoundBlueBox = new Paint();
	Paint m_paintRoundRedBox = new Paint();
	Paint m_paintRoundGreenBox = new Paint();
	
	// for side fade in/fade out
	private int   m_nAlphaValue = 255;
	/**
	 * Any value other than 1 or 2 leaves alpha unchanged in update().
	 */
	private int   m_nFadeEffectType = 0;		// 0: none, 1: fade-out, 2: fade-in
	
	// scaling
	private int m_nScaleStep = 0;
	private float m_fScale = 1.0f;
	private boolean m_bScale = false;
	
	/**
	 * One entry is used per update() call, so a full pulse takes six frames and always ends at
	 * 1.0.
	 */
	private float scales[] = new float[] {1.05f, 1.1f, 1.2f, 1.1f, 1.05f, 1.0f};
	
	/**
	 * Constructor.
	 */
	public TAWBookPageElement() {		
		m_paint.setColor(Color.RED);
		
		m_paintRoundBox.setStyle(Style.FILL);
		m_paintRoundBox.setColor(Color.WHITE);
		m_paintRoundBox.setAntiAlias(true);
		
		m_paintRoundBlueBox.setStyle(Style.STROKE);
		m_paintRoundBlueBox.setStrokeWidth(2.0f);
		m_paintRoundBlueBox.setColor(Color.BLUE);
		m_paintRoundBlueBox.setAntiAlias(true);		
		
		m_paintRoundRedBox.setStyle(Style.STROKE);
		m_paintRoundRedBox.setStrokeWidth(2.0f);
		m_paintRoundRedBox.setColor(Color.RED);
		m_paintRoundRedBox.setAntiAlias(true);
		
		m_paintRoundGreenBox.setStyle(Style.STROKE);
		m_paintRoundGreenBox.setStrokeWidth(2.0f);
		m_paintRoundGreenBox.setColor(Color.GREEN);
		m_paintRoundGreenBox.setAntiAlias(true);
	}
	
	public void setOriginalPosition(int x, int y) {
		m_nOriginalPositionX = x;
		m_nOriginalPositionY = y;
	}
	
	public int getOriginalPositionX() {
		return m_nOriginalPositionX;
	}
	
	public int getOriginalPositionY() {
		return m_nOriginalPositionY;
	}
	
	/**
	 * set element position
	 * @param x
	 * @param y
	 */
	public void setPosition(int x, int y) {
		m_nPosX = x;
		m_nPosY = y;
		m_bodyRect.set(x, y, x + m_nWidth, y + m_nHeight);
		m_bodyRectF.set(m_bodyRect);
	}	
	
	public int getX() {
		return m_nPosX;
	}
	
	public int getY() {
		return m_nPosY;
	}
	
	/**
	 * set element size
	 * @param width		element width
	 * @param height	element height
	 */
	public void setSize(int width, int height) {
		m_nWidth = width;
		m_nHeight = height;
		m_bodyRect.set(m_nPosX, m_nPosY, m_nPosX + m_nWidth, m_nPosY + m_nHeight);
		// Unlike setPosition, this keeps the 4 px left/top margin on the round-box rect.
		m_bodyRectF.set(m_bodyRect.left - 4, m_bodyRect.top - 4, m_bodyRect.right,  m_bodyRect.bottom);
	}
	
	public int getWidth() {
		return m_nWidth;
	}
	
	public int getHeight() {
		return m_nHeight;
	}
	
	public Rect getBodyRect() {
		return m_bodyRect;
	}
	
	/**
	 * get source rect
	 * @return element source rect
	 */
	public Rect getSourceRect() {
		return m_sourceRect;
	}
	
	/**
	 * set element bitmap
	 * @param bitmap - set new bitmap
	 */
	public void setBitmap(Bitmap bitmap) {
		if(null != bitmap) {
			if(null != m_bitmapNormal) {
				// The old bitmap is recycled here, so a caller must not keep using one it passed
				// in earlier once it has been replaced.
				m_bitmapNormal.recycle();
				m_bitmapNormal = null;
				System.gc();
			}
			m_bitmapNormal = bitmap;
			// Also switches the drawn bitmap back to normal, even when the element is showing its
			// touch-down bitmap.
			m_bitmap = m_bitmapNormal;
			
			m_nWidth = bitmap.getWidth();
			m_nHeight = bitmap.getHeight();
			
			m_sourceRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
			
			// The body rect moves to the origin because the source rect starts at 0,0; position
			// must be set again after this call.
			m_bodyRect.set(m_sourceRect);
			
			m_bodyRectF.set(m_bodyRect.left - 4, m_bodyRect.top - 4, m_bodyRect.right,  m_bodyRect.bottom);
		}
	}
	
	/**
	 * set bitmap for touch down state
	 * @param bitmap - set new bitmap
	 */
	public void setTouchDownBitmap(Bitmap bitmap) {
		if(null != bitmap) {
			if(null != m_bitmapDown) {
				if(m_bitmap == m_bitmapDown)
					m_bitmap = bitmap;
				m_bitmapDown.recycle();
				m_bitmapDown = null;
				System.gc();
			}
			m_bitmapDown = bitmap;
		}
	}
	
	/**
	 * get element image bitmap
	 * @return element image bitmap
	 */
	public Bitmap getBitmap() {
		return m_bitmapNormal;
	}
	
	/**
	 * set element bitmap
	 * @param bitmap - set new bitmap
	 */
	public void setImage(Bitmap bitmap) {
		// Unlike setBitmap, this keeps the current size, position and drawn state: an element
		// showing its normal image shows the new one.
		if(null != bitmap) {
			if(null != m_bitmapNormal) {
				if(m_bitmap == m_bitmapNormal)
					m_bitmap = bitmap;
				m_bitmapNormal.recycle();
				m_bitmapNormal = null;
				System.gc();
			}
			m_bitmapNormal = bitmap;
			m_sourceRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}
	}
	
	public void showBitmap(boolean bShow) {
		m_bShowBitmap = bShow;
	}
	
	/**
	 * set word index
	 * @param nIndex 
	 */
	public void setWordIndex(int nIndex) {
		m_nWordIndex = nIndex;
	}
	
	/**
	 * get word index
	 */
	public int getWordIndex() {
		return m_nWordIndex;
	}
	
	/**
	 * set element index
	 * @param nIndex
	 */
	public void setElementIndex(int nIndex) {
		m_nElementIndex = nIndex;
	}

	/**
	 * get element index
	 */
	public int getElementIndex() {
		return m_nElementIndex;
	}
	
	/**
	 * set element sound Id
	 * @param nId 
	 */
	public void setSoundId(int nId) {
		m_nSoundId = nId;
	}
	
	/**
	 * get element sound Id
	 * @return sound id
	 */
	public int getSoundId() {
		return m_nSoundId;
	}
	
	/**
	 * set quizable status
	 * @param nValue 1-quizable, 0- not a quiz
	 */
	public void setQuizableStatus(int nValue) {
		m_nQuizable = nValue;
	}
	
	/**
	 * get quizable status
	 */
	public int getQuizableStatus() {
		return m_nQuizable;
	}
	
	/**
	 * set resource id
	 * @param nId 
	 */
	public void setResourceId(int nId) {
		m_nResourceId = nId;
	}
	
	/**
	 * get resource id
	 * @return resource id
	 */
	public int getResourceId() {
		return m_nResourceId;
	}
	
	public void setElementMode(int nMode) {
		m_nElementMode = nMode;
		// Drops the 4 px margin that setSize or setBitmap added.
		m_bodyRectF.set(m_bodyRect);
	}
	
	public int getElementMode() {
		return m_nElementMode;
	}
	
	public void setMovable(boolean bMovable) {
		m_bMovable = bMovable;
	}
	
	public void setTouchable(boolean bTouchable) {
		m_bTouchable = bTouchable;
	}
	
	public void setTouched(boolean bTouched) {
		m_bTouched = bTouched;
	}
	
	public boolean isTouched() {
		return m_bTouched;
	}
	
	public boolean isMovable() {
		return m_bMovable;
	}
	
	public void setScalable(boolean bScalable) {
		m_bScalable = bScalable;
	}
	
	public void setMidPointSide(int side) {
		m_nMidPointSide = side;
	}
	
	public Point getMidPoint() {
		Point point = new Point();
		if(0 ==  m_nMidPointSide) {			// left side point
			point.x = m_bodyRect.left;
			point.y = m_bodyRect.centerY();
		}
		else if(1 ==  m_nMidPointSide) {	// right side point
			point.x = m_bodyRect.right;
			point.y = m_bodyRect.centerY();
		}
		else if(2 ==  m_nMidPointSide) {	// top side point
			point.x = m_bodyRect.centerX();
			point.y = m_bodyRect.top;
		}
		else if(3 ==  m_nMidPointSide) {	// bottom side point
			point.x = m_bodyRect.centerX();
			point.y = m_bodyRect.bottom;
			
		}
		else {
			point.x = m_bodyRect.centerX();
			point.y = m_bodyRect.centerY();
		}
		return point;
	}
	
	public void setFadeEffect(int nType) {
		m_nFadeEffectType = nType;
		// Every fade starts at 125, not at the current alpha.
		m_nAlphaValue = 125;
	}
	
	public void setAlphaValue(int nValue) {
		m_nAlphaValue = nValue;
		m_paint.setAlpha(nValue);
	}
	
	/**
	 * enable scale
	 * @param bScale
	 */
	public void enableScale(boolean bScale) {
		if(m_bScalable) {
			// m_bScalable set to false blocks the pulse here and in onTouchUp, but
			// isCollideWithPoint still starts it.
			m_bScale = bScale;
		}
		else {
			m_bScale = false;
		}
	}
	
	public void setScaleFactor(float fWidth, float fHeight) {
		// Multiplies the current size, so repeated calls add up; for example 100 x 0.5 x 0.5 gives
		// 25. Truncation can lose a pixel each time.
		m_nWidth = (int)(m_nWidth * fWidth);
		m_nHeight = (int)(m_nHeight * fHeight);
		m_bodyRect.set(m_nPosX, m_nPosY, m_nPosX + m_nWidth, m_nPosY + m_nHeight);
		m_bodyRectF.set(m_bodyRect.left - 4, m_bodyRect.top - 4, m_bodyRect.right,  m_bodyRect.bottom);
	}
	
	/**
	 * update
	 */
	public void update(long gameTime) {
		if(m_bScale) {
			m_fScale = scales[m_nScaleStep];
			m_nScaleStep++;
			if(m_nScaleStep >= scales.length) {
				m_nScaleStep = 0;
				m_bScale = false;
			}
		}
		else {
			m_fScale = 1.0f;
		}
		
		if(1 == m_nFadeEffectType) {
			// From 125 in steps of 10, alpha first drops below 0 on the 13th update (125 - 130 =
			// -5); the paint gets that value once before it is clamped and the bitmap is hidden.
			m_nAlphaValue -= 10;
			
			m_paint.setAlpha(m_nAlphaValue);
			
			if(m_nAlphaValue < 0) {
				m_nAlphaValue = 0;
				m_nFadeEffectType = 0;
				m_bShowBitmap = false;
			}
		}
		else if(2 == m_nFadeEffectType) {
			m_nAlphaValue += 10;
			
			m_paint.setAlpha(m_nAlphaValue);
			m_bShowBitmap = true;
			
			// From 125 it first passes 255 on the 14th update (265); the paint is then reset to
			// 255.
			if(m_nAlphaValue > 255) {
				m_nAlphaValue = 255;
				m_paint.setAlpha(m_nAlphaValue);
				m_nFadeEffectType = 0;
				m_bShowBitmap = true;
			}
		}
	}
	
	/**
	 * draw element
	 * @param canvas
	 */
	public void draw(Canvas canvas, Paint paintText) {
		// With no bitmap, only a blue outline is drawn and the mode is ignored.
		if(null == m_bitmap) {
			canvas.drawRoundRect(m_bodyRectF, 8, 8, m_paintRoundBlueBox);
		}
		else {		
			// element mode: 3 - white round box, 5 - blue border, 6 - red border
			if(3 == m_nElementMode) {
				canvas.drawRoundRect(m_bodyRectF, 8, 8, m_paintRoundBox);
			}
			else if(5 == m_nElementMode) {
				canvas.drawRoundRect(m_bodyRectF, 8, 8, m_paintRoundBlueBox);
			}
			else if(6 == m_nElementMode) {
				canvas.drawRoundRect(m_bodyRectF, 8, 8, m_paintRoundRedBox);
			}
			
			if(m_bShowBitmap) {
				
				// scale up the size
				canvas.save();
				// Scales around the body centre so the pulse grows evenly in every direction
				// instead of from the top-left corner.
				canvas.scale(m_fScale, m_fScale, m_bodyRect.centerX(), m_bodyRect.centerY());
				
				canvas.drawBitmap(m_bitmap, m_sourceRect, m_bodyRect, m_paint);
				
				canvas.restore();
			}
		
			
		}
	}

	/**
	 * on touch down
	 */
	public TAWBookPageElement onTouchDown(int x, int y) {
		if(!m_bMovable && !m_bTouchable)
			return null;
		
		// return null if does not collide
		if(!isCollideWithTouchPoint(x, y))
			return null;
		
		m_nTouchedX = x;
		m_nTouchedY = y;
		m_bTouched = true;
		
		if(null != m_bitmapDown)
			m_bitmap = m_bitmapDown;
		else
			m_bitmap = m_bitmapNormal;
		
		return this;
	}

	/**
	 * on touch move
	 */
	public void onTouchMove(int x, int y) {
		if(!m_bMovable)
			return;
		
		// calculate changed offset		
		int nDiffX = Math.abs(m_nTouchedX - x);
		int nDiffY = Math.abs(m_nTouchedY - y);
		
		// if this object is touched and changes are big enough, then do drag
		if(m_bTouched) {
			// A 4 px dead zone around the touch-down point, so small jitter in a tap does not move
			// the element.
			if(nDiffX > 4 || nDiffY > 4) {
				int paddingX = m_nWidth / 2;
				int paddingY = m_nHeight / 2;
				// Centres the element on the finger rather than keeping the offset from where it
				// was grabbed.
				setPosition(x - paddingX, y - paddingY);
			}
		}
	}

	public void onTouchUp(int x, int y) {
		if(m_bTouched) {
			
			// Releasing a touched element starts one scale pulse.
			if(m_bScalable)
				m_bScale = true;
			else
				m_bScale = false;
			
			m_bitmap = m_bitmapNormal;
			
			m_bTouched = false;
		}
	}
	
	/**
	 * play sound for this element
	 */
	public void playSound() {
		if(m_nSoundId >= 0)
			TAWContentManagerSound.getInstance().playSound(m_nSoundId);
	}
	
	/**
	 * show element bitmap touch down
	 */
	public void showBitmapDown() {
		if(null != m_bitmapDown)
			m_bitmap = m_bitmapDown;
		else
			m_bitmap = m_bitmapNormal;
	}
	
	/**
	 * show element bitmap normal
	 */
	public void showBitmapNormal() {
		m_bitmap = m_bitmapNormal;
	}
	
	/**
	 * check if this element collides with input element
	 * @param element - check for other element
	 * @return
	 */
	public boolean isCollideWithElement(TAWBookPageElement element) {
		Rect sourceRect = element.getBodyRect();
		// A copy is needed because Rect.intersect changes the rect it is called on.
		Rect destRect = new Rect(m_bodyRect);
		
		if(destRect.intersect(sourceRect)) {
			return true;
		}
		return false;
	}
	
	/**
	 * check if this elemnt collide with input point
	 * @param x - X position
	 * @param y - Y position
	 */
	public boolean isCollideWithTouchPoint(int x, int y) {
		boolean bCollide = false;
		if(!m_bMovable && !m_bTouchable)
			bCollide = false;
		else if(m_bodyRect.contains(x, y)) {
			// Side effect: a hit marks the element as touched even without onTouchDown.
			m_bTouched = true;
			bCollide = true;
		}
		return bCollide;
	}
	
	/**
	 * check if this elemnt collide with input point
	 * @param x - X position
	 * @param y - Y position
	 */
	public TAWBookPageElement isCollideWithPoint(int x, int y) {
		// Ignores the movable and touchable flags, unlike isCollideWithTouchPoint.
		if(m_bodyRect.contains(x, y)) {
			m_bScale = true;
			return this;
		}
		return null;
	}

	/**
	 * release media resources
	 */
	public void releaseResources() {
		// Only the normal and touch-down bitmaps are recycled; m_bitmap still refers to one of
		// them.
		if(null != m_bitmapNormal) {
			m_bitmapNormal.recycle();
			m_bitmapNormal = null;
			System.gc();
		}
		
		if(null != m_bitmapDown) {
			m_bitmapDown.recycle();
			m_bitmapDown = null;
			System.gc();
		}
	}
}
