package com.telrafen.hottitiamarcycle;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Picture;

import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;

public class TAWContentManagerImage { 
	
	private static TAWContentManagerImage _instance = null;
	private Resources	m_imageResources;

	//private constructor.
	private TAWContentManagerImage(){}

	public static synchronized TAWContentManagerImage getInstance() {

		if (_instance == null) {

			_instance = new TAWContentManagerImage();
		}
		return _instance;
	}
	

	public void setResources(Resources resources)
	{
		m_imageResources	= resources;
	}
	
	public Bitmap getBitmapCopy(int nBitmapId) {
		return ((BitmapFactory.decodeResource(m_imageResources, nBitmapId))
				.copy(Bitmap.Config.ARGB_8888, true));
	}
	
	public Bitmap getBitmap(int nBitmapId) {
		
		Bitmap bitmap=null;
		
		BitmapFactory.Options bfOptions=new BitmapFactory.Options();
		 bfOptions.inDither=false;                     //Disable Dithering mode
		 bfOptions.inPurgeable=true;                   //Tell to gc that whether it needs free memory, the Bitmap can be cleared
		 bfOptions.inInputShareable=true;              //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
		
		 try{
			 bitmap=(BitmapFactory.decodeResource(m_imageResources, nBitmapId,bfOptions));
		 }catch (OutOfMemoryError e) {
			 e.printStackTrace();
			 System.gc();
			 try{
				 bitmap=(BitmapFactory.decodeResource(m_imageResources, nBitmapId,bfOptions));
			 }catch (OutOfMemoryError e1) {
				 e1.printStackTrace();
			 }
		 }
		 return bitmap;
	}
	
	public Picture getPicture(int nSvgId) {
		SVG svg = SVGParser.getSVGFromResource(m_imageResources,nSvgId);
		return svg.getPicture();
	}
	
}
