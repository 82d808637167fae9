/*
 * Runs the render loop for one surface view: each pass locks the canvas, updates and draws under
 * the holder's lock, posts the frame, then sleeps.
 */
package com.telrafen.hottitiamarcycle;

import android.graphics.Canvas;

public class TAWDrawingSurfaceThread extends Thread
{
	private TAWDrawingSurfaceView m_mainSurface;
	private volatile boolean _run = false; // boolean to check if thread will run
	
	
	public TAWDrawingSurfaceThread(TAWDrawingSurfaceView surface)
	{
		m_mainSurface = surface;
	}
	
	public void setRunning(boolean run) 
	{
		_run = run;
	}
		 
	public boolean isRunning()
	{	
		return _run;
	}
		 
	@Override
	public void run() 
	{
		while (_run) 
		{		
			Canvas c = null;
			try 
			{
				c = m_mainSurface.getHolder().lockCanvas(null);
				synchronized (m_mainSurface.getHolder()) 
				{
					
					m_mainSurface.update(System.currentTimeMillis());
					m_mainSurface.onDraw(c);
				}
			} 
			finally 
			{
				if (c != null) 
				{
					m_mainSurface.getHolder().unlockCanvasAndPost(c);
				}
			}
			try {
				// A 40 ms pause caps the loop at about 25 frames per second, and fewer once frame
				// work is added.
				Thread.sleep(40);
			} catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
	}
}
