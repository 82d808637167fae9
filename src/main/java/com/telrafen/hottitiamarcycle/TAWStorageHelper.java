package com.telrafen.hottitiamarcycle;

import android.os.Environment;

/**
 * Tells whether drawings can be saved to external storage.
 */
public class TAWStorageHelper 
{
	/**
	 * @return true when external storage is mounted for reading and writing
	 */
	public boolean isExternalStorageAvailableAndWriteable()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
