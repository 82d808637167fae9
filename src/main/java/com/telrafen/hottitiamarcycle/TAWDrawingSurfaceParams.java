/*
 * Carries the display size, letterbox rectangle and scale factors computed by the drawing view to
 * the book manager in one object.
 */
package com.telrafen.hottitiamarcycle;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public class TAWDrawingSurfaceParams 
{
	public DisplayMetrics 	m_displayMetrics;
	public TAWDrawingSurfaceView m_surfaceView;
	public Resources	m_resources;
	public Rect		m_drawRect;
	public int		m_nScreenWidth;
	public int		m_nScreenHeight;
	public float	m_fScaleFactorX;
	public float	m_fScaleFactorY;
	
	
	public TAWDrawingSurfaceParams()
	{
		m_displayMetrics	= null;
		m_surfaceView		= null;
		m_drawRect			= null;
	    // These are a placeholder size and unit scale until the view overwrites them from the
	    // display metrics.
	    m_nScreenWidth		= 1200;
		m_nScreenHeight		= 800;
		m_fScaleFactorX		= 1;
		m_fScaleFactorY		= 1;
		
	}
}
