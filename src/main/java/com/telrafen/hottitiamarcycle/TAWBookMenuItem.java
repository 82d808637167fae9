/*
 * Holds one image button: its bitmap, its body rectangle on screen, and a small per-frame
 * animation made of a rotation swing, a one-off scale pulse and an alpha fade. update advances
 * each effect one step per call. draw applies them by rotating and scaling the canvas about the
 * body centre and drawing with an internal paint whose alpha carries the fade. The position, size
 * and scale setters rebuild the body rectangle, so setScaleFactor must come after setElementSize
 * or setBitmap to scale the final size. Touch handling only marks the button as touched, which
 * draw shows as a rounded border.
 */
package com.telrafen.hottitiamarcycle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class TAWBookMenuItem 
{
	private boolean m_bShowBitmap = true;
	private boolean m_bTouched;
	
	/**
	 * Used both for the bitmap, where its alpha carries the fade, and for the touched border, so
	 * the border fades with the button; the paint passed to draw is ignored.
	 */
	Paint m_paint = new Paint();
	
	private int m_nScaleStep = 0;
	private float m_fScale = 1;
	private boolean m_bScale = false;
	/**
	 * One pulse steps through these six factors once, one per update, ending at 1.0.
	 */
	private float[] scales = {1.05f, 1.1f, 1.2f, 1.1f, 1.05f, 1.0f};	
	
	private int m_nRotateStep = 0;
	private float m_fRotate = 0;
	private boolean m_bRotate = false;	
	/**
	 * A 20-step swing from -10 to 10 degrees and back, looping, with one step per update.
	 */
	private float[] rotates = {-10, -8, -6, -4, -2, 0, 2, 4, 6, 8, 10, 8, 6, 4, 2, 0, -2, -4, -6, -8};	

	/**
	 * Fades move this by 30 per update, so a full fade-out from 255 takes 9 updates (255 - 9*30 =
	 * -15, clamped to 0), and a fade-in from 0 also takes 9 (270, clamped to 255).
	 */
	private int m_nAlphaValue = 255;
	private boolean m_bFadeOut = false;
	private boolean m_bFadeIn = false; 
	
	// Properties 
	private boolean m_bVisible = true;	
	private boolean m_bEnable = true;
	
	private Bitmap m_bitmapEnable = null;
	private Bitmap m_bitmapDisable;
	
	private int m_nPosX = 0;
	private int m_nPosY = 0;

	private int m_nElementWidth = 0;
	private int m_nElementHeight = 0;

	/**
	 * Screen area the bitmap is drawn into and the area tested for touches; it stays empty until a
	 * size and position are set.
	 */
	private Rect m_bodyRect = new Rect(m_nPosX, m_nPosY, m_nPosX + m_nElementWidth, m_nPosY + m_nElementHeight);
	private Rect m_sourceRect = new Rect(0, 0, 0, 0);	
	private RectF m_rectBorder = new RectF(m_bodyRect);

	// Constructors
	public TAWBookMenuItem()
	{
		m_paint = new Paint();		
        m_paint.setStrokeWidth(4);
        m_paint.setStyle(Paint.Style.STROKE);
        m_paint.setColor(Color.WHITE);
        m_paint.setAntiAlias(true);
	}

	//Methods
	public void showBitmap(boolean bShow)
	{
		m_bShowBitmap = bShow;
	}

	// Properties	

    public void setBitmap(Bitmap bitmap)
    {
		// The previous bitmap is recycled, so it must not still be drawn anywhere else; the
		// element size is then taken from the new bitmap.
		if(m_bitmapEnable != null)
		{
			m_bitmapEnable.recycle();
			System.gc();
		}

    	m_bitmapEnable = bitmap;
    	
		m_nElementWidth = bitmap.getWidth();
		m_nElementHeight = bitmap.getHeight();
		
		m_sourceRect.set(0, 0, m_nElementWidth, m_nElementHeight);
		
		// update bodyRect
		m_bodyRect.set(m_nPosX, m_nPosY, m_nPosX + m_nElementWidth, m_nPosY + m_nElementHeight);
		m_rectBorder.set(m_bodyRect);		
    }

    /**
     * Sets the image of the button.
     * @param bitmap The image of the button.
     */
    public void setImage(Bitmap bitmap)
    {
		if(m_bitmapEnable != null)
		{
			m_bitmapEnable.recycle();
			System.gc();
		}
    	
    	m_bitmapEnable = bitmap;

		// Unlike setBitmap, this keeps the element size and body rectangle, so the new image is
		// stretched into the existing area.
		int nElementWidth = bitmap.getWidth();
		int nElementHeight = bitmap.getHeight();

		m_sourceRect.set(0, 0, nElementWidth, nElementHeight);
    }
    
    public void setDisableBitmap(Bitmap bitmap)
    {
    	m_bitmapDisable = bitmap;
    }

    public void setEnable(boolean bEnable)
    {
    	m_bEnable = bEnable;
    }

    /**
     * Gets if the button is enabled or not.
     * @return if the button is enabled or not.
     */
    public boolean isButtonEnable()
    {
        return m_bEnable;
    }
    
    public boolean isButtonTouched()
    {
    	return m_bTouched;
    }
    
    public Bitmap getBitmap()
    {
    	return m_bitmapEnable;
    }
    
    public void setElementSize(int nWidth, int nHeight)
    {    	
        m_nElementWidth = nWidth;
        m_nElementHeight = nHeight;
        
        // update bodyRect
        m_bodyRect.set(m_nPosX, m_nPosY, m_nPosX + m_nElementWidth, m_nPosY + m_nElementHeight);
      	m_rectBorder.set(m_bodyRect);
    }

    public Rect getBodyRect()
    {
        return m_bodyRect;
    }
    
    public int getWidth()
    {
        return m_nElementWidth;
    }

    public int getHeight()
    {
        return m_nElementHeight;
    }
        
    public int getX()
    {
        return m_nPosX;
    }
    
    public int getY()
    {
        return m_nPosY;
    }

    
    /**
     * Only m_bodyRect moves; m_rectBorder lags behind until draw copies the body rectangle into
     * it.
     */
    public void setElementPosition(int nPosX, int nPosY)
    {
    	m_nPosX = nPosX;
    	m_nPosY = nPosY;
    	
        // update bodyRect
        m_bodyRect.set(nPosX, nPosY, nPosX + m_nElementWidth, nPosY + m_nElementHeight);
    }
        
    /**
     * Multiplies the current size, so repeated calls compound; 148 with a factor of 1.5 becomes
     * 222, and any fractions are truncated.
     */
    public void setScaleFactor(float fWidth, float fHeight)
    {    	
        m_nElementWidth = (int)(m_nElementWidth * fWidth);
        m_nElementHeight = (int)(m_nElementHeight * fHeight);

        // update bodyRect
        m_bodyRect.set(m_nPosX, m_nPosY, m_nPosX + m_nElementWidth, m_nPosY + m_nElementHeight);
    }
    
    public void setVisible(boolean bVisible)
    {
    	m_bVisible = bVisible;
    }
    
    public boolean isVisible()
    {
    	return m_bVisible;
    }
    
    public void enableScale(boolean bScale)
    {
    	m_bScale = bScale;
    }
    
    public void enableRotate(boolean bRotate)
    {
    	m_bRotate = bRotate;
    }
    
    public void setRotateStartIndex(int nIndex)
    {
    	m_nRotateStep = nIndex;
    	// An index past the end of the table restarts at step 0.
    	if(m_nRotateStep >= rotates.length)
    	{
    		m_nRotateStep = 0;
    	}
    }
    
    public void update(long gameTime)
    {
    	if(m_bScale)
    	{
    	    // The factor is read before the step advances, so the last entry, 1.0, is applied on
    	    // the frame where the pulse ends.
    	    m_fScale = scales[m_nScaleStep]; 	
    	    m_nScaleStep++;    	    
    	    if(m_nScaleStep >= scales.length)
    	    {
    	    	m_nScaleStep = 0;
    	    	m_bScale = false;
    	    }
    	}
    	else
    	{
    		m_fScale = 1.0f;
    	}

    	if(m_bRotate)
    	{
    	    m_fRotate = rotates[m_nRotateStep]; 	
    	    m_nRotateStep++;
    	    if(m_nRotateStep >= rotates.length)
    	    {
    	    	m_nRotateStep = 0;
    	    }
    	}
    	else
    	{
    		m_fRotate = 0;
    		// Turning rotation off also rewinds the swing, so re-enabling it starts from step 0
    		// rather than from the index set by setRotateStartIndex.
    		m_nRotateStep = 0;
    	}
    	
    	if(m_bFadeOut)
    	{
    		m_bFadeIn = false;
    		m_nAlphaValue -= 30;
    		m_paint.setAlpha(m_nAlphaValue);
    		if(m_nAlphaValue < 0)
    		{
    			m_nAlphaValue = 0;
    			m_bFadeOut = false;
    			m_bFadeIn = false;
    			
    			// Once the button is fully faded out, its bitmap stays hidden until a fade-in or
    			// showBitmap turns it back on.
    			m_bShowBitmap = false;
    		}    		
    	}
    	else if(m_bFadeIn)
    	{
    		m_bFadeOut = false;
    		m_nAlphaValue += 30;
    		m_paint.setAlpha(m_nAlphaValue);
    		
    		m_bShowBitmap = true;
    		
    		if(m_nAlphaValue > 255)
    		{
    			m_nAlphaValue = 255;
    			m_paint.setAlpha(m_nAlphaValue);
    			m_bFadeIn = false;
    			m_bFadeOut = false;

    			m_bShowBitmap = true;
    		}
    	}
    }
    
    public void setFadeEffect(int nType) //Zero to Fade out, 1 to fade in, otherwise reset alpha to 255
    {
    	if(nType == 0)
    	{
    		m_bFadeOut = true;
    		m_bFadeIn = false;    		
    	}
    	else if(1 == nType)
    	{
    		m_bFadeOut = false;
    		m_bFadeIn = true;    		
    	}
    	else
    	{
    		// A reset stops any fade at full opacity but leaves m_bShowBitmap as it is, so a fully
    		// faded-out button stays hidden.
    		m_bFadeOut = false;
    		m_bFadeIn = false;
    		
    		m_nAlphaValue = 255;
    		m_paint.setAlpha(m_nAlphaValue);
    	}
    }
    
    public void setAlphaValue(int nValue)
    {
    	m_paint.setAlpha(nValue);
    }
    
	/**
	 * The test uses the unrotated, unscaled body rectangle, and Rect.contains excludes the right
	 * and bottom edges.
	 */
	public boolean  isContainTouchPoint(int x, int y)
	{		
		if(m_bVisible && m_bodyRect.contains(x, y))
		{
			return true;
		}

		return false;
	}
	
    public void draw(Canvas canvas, Paint paint)
    {
    	if(!m_bVisible)
    	{
    		return;
    	}
    	
		if(m_bEnable)
		{
			if(!m_bitmapEnable.isRecycled() && m_bShowBitmap)
			{
				// save and restore keep the rotation and scale from reaching later drawing on the
				// canvas, including the border below.
				canvas.save();
				canvas.rotate(m_fRotate, m_bodyRect.centerX(), m_bodyRect.centerY());
				canvas.scale(m_fScale, m_fScale, m_bodyRect.centerX(), m_bodyRect.centerY());
				canvas.drawBitmap(m_bitmapEnable, m_sourceRect, m_bodyRect, m_paint);
				canvas.restore();
			}
		}
		else
		{
			// A disabled button needs setDisableBitmap to have been called first, and it is drawn
			// without rotation or scale.
			if(!m_bitmapDisable.isRecycled())
			{
				canvas.drawBitmap(m_bitmapDisable, m_sourceRect, m_bodyRect, m_paint);
			}				
		}
		
		if(m_bEnable && m_bTouched)
		{
			// The border is resynced here because setElementPosition and setScaleFactor update
			// only the body rectangle.
			m_rectBorder.set(m_bodyRect);
			canvas.drawRoundRect(m_rectBorder, 8, 8, m_paint);			
		}
    }
    
    // Touch 
    public void onTouchDown(int x, int y)
    {
    	m_bTouched = true;
    }
    
    public void onTouchUp(int x, int y)
    {
    	m_bTouched = false;
    }
    
    public void releaseResources()
    {
		// Both bitmaps are recycled and dropped, so setBitmap or setImage must supply a new one
		// before the button is drawn again.
		if(m_bitmapEnable != null)
		{
			m_bitmapEnable.recycle();
			m_bitmapEnable = null;

			System.gc();
		}
		
		if(m_bitmapDisable != null)
		{
			m_bitmapDisable.recycle();
			m_bitmapDisable = null;

			System.gc();
		}    	
    }
}
