/*
 * Hosts the game on a SurfaceView and letterboxes a fixed 1152 by 768 content area into the
 * screen. The render thread runs between surfaceCreated and surfaceDestroyed. Its first update
 * call runs initializeMe, which computes the draw rectangle and scale, packs them into a params
 * object and creates the book manager. After that, each frame updates the manager and draws it
 * clipped to the content area, and touches reach the manager under the same holder lock.
 */
package com.telrafen.hottitiamarcycle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class TAWDrawingSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
	private TAWDrawingSurfaceParams	m_surfaceParams;
	
	private DisplayMetrics 	m_metrics;
	
	private int	     m_nScreenWidth;
	private int	     m_nScreenHeight;
	private float		 m_fScaleFactorX;
	private float		 m_fScaleFactorY;
	
	private Rect		m_screenRect;
	private Rect		m_drawRect;
	
	private TAWBanglaBookManager	m_manager;
	private TAWDrawingSurfaceThread	 _thread;
	private Paint  					 m_paint;
	
	private boolean			m_bInitialized;
	
	public TAWDrawingSurfaceView(Context context) 
	{
		super(context);
		
		getHolder().addCallback(this);
	        
		m_manager = null;
		m_bInitialized = false;
		_thread = new TAWDrawingSurfaceThread(this);
		// We need to make sure we can handle key presses.
		setFocusable(true);
	 }

	protected void initializeMe() 
	{
		int   nContentWidth  = 1152;
		int   nContentHeight = 768;
		float fCenteredOffsetX = 0.0f;
		float fCenteredOffsetY = 0.0f;
	    
		m_paint = new Paint();
		m_paint.setStrokeWidth(2.0f);
		m_paint.setColor(Color.BLACK);
		
		m_metrics	= getResources().getDisplayMetrics();
		
		m_nScreenWidth		= m_metrics.widthPixels;
		m_nScreenHeight		= m_metrics.heightPixels;
		m_screenRect		= new Rect(0, 0, m_nScreenWidth, m_nScreenHeight);
		
		double bitmapRatio = (double)nContentWidth / (double)nContentHeight;
		double imageViewRatio = (double)m_nScreenWidth / (double)m_nScreenHeight;	

		float drawWidth	= m_nScreenWidth;
		float drawHeight	= m_nScreenHeight;
		float drawLeft	= 0;
		float drawTop		= 0;
			
		// Content wider than the screen fills the width, with bars above and below: 1024x768 gives
		// height 682.67, top 42.67 (42 as an int) and scale 0.889.
		if( bitmapRatio > imageViewRatio )
		{
			drawTop		= 0;
			drawWidth		= m_nScreenWidth;
			drawHeight	= ((float)(imageViewRatio/bitmapRatio))*m_nScreenHeight;
			drawLeft		= fCenteredOffsetX;
			drawTop = (m_nScreenHeight - drawHeight)/2;
		}
		else
		{
			// Otherwise the content fills the height, with bars at the sides: 1280x720 gives width
			// 1080, left 100 and scale 0.9375 on both axes.
			drawLeft	= 0;
			drawTop		= 0;
			drawHeight	= m_nScreenHeight;
			drawWidth		= ((float)(bitmapRatio/imageViewRatio))*m_nScreenWidth;	
			drawTop = fCenteredOffsetY;
			drawLeft = (m_nScreenWidth - drawWidth)/2;
		}
		m_fScaleFactorX	= drawWidth/nContentWidth;
		m_fScaleFactorY	= drawHeight/nContentHeight;
			
		m_drawRect = new Rect((int)drawLeft,(int)drawTop,
				(int)drawLeft+(int)drawWidth, (int)drawTop+(int)drawHeight);
		
		m_surfaceParams		= new TAWDrawingSurfaceParams();
		m_surfaceParams.m_displayMetrics	=m_metrics;
		m_surfaceParams.m_surfaceView		= this;
		m_surfaceParams.m_resources			= this.getResources();
		m_surfaceParams.m_drawRect			= m_drawRect;
		m_surfaceParams.m_fScaleFactorX		= m_fScaleFactorX;
		m_surfaceParams.m_fScaleFactorY		= m_fScaleFactorY;
		m_surfaceParams.m_nScreenHeight		= m_nScreenHeight;
		m_surfaceParams.m_nScreenWidth		= m_nScreenWidth;
		
		m_manager = new TAWBanglaBookManager();
		m_manager.initialize(m_surfaceParams);
		
		// One time initialization is done
		m_bInitialized = true;
	}
	
	public void onResume()
	{
	
	}

        public void update(long gameTime) 
	{
		// Initialization happens lazily on the render thread, so the manager stays null until the
		// first frame; that first call only initializes and does not update.
		if (!m_bInitialized) 
		{
			initializeMe();	
		}
		else if(m_manager != null) 
		{
			m_manager.update(gameTime);
		}
	
	}

	@Override
	public void onDraw(Canvas canvas) 
	{
		if ( m_bInitialized && canvas != null ) 
		{ 
			// With the default fill style this paints the whole screen black, which leaves the
			// letterbox bars; clipping then keeps the manager's drawing inside the content area.
			canvas.drawRect(m_screenRect, m_paint);
			canvas.clipRect(m_drawRect);
			if(m_manager != null) 
			{
				m_manager.draw(canvas,m_paint);
			}
			
		}
          }
	
	@Override
        public boolean onTouchEvent(MotionEvent event) 
	{
		// This uses the same lock as the render thread's update and draw, so a touch never lands
		// mid-frame; every event is consumed.
		synchronized (getHolder()) 
		{
			if(m_manager != null) 
			{
				m_manager.onTouch(event);
			}
		}
	      	return true;
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		   // A Thread can be started only once, so a fresh one is made whenever the current one
		   // isn't running.
		   if(!_thread.isAlive())
           {
                  _thread = new TAWDrawingSurfaceThread(this);
           }
           _thread.setRunning(true);
           _thread.start();	 
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {

            }

    @Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		   boolean retry = true;
           _thread.setRunning(false);
           // Joins until the thread has ended, retrying if interrupted, so no frame is drawn after
           // the surface goes away.
           while (retry) 
           {
                  try 
                  {
                         _thread.join();
                         retry = false;
                        } 
                  catch (InterruptedException e) 
                  {
            }
         }
	}
}
