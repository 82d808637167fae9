/*
 * Holds shared string constants for app naming, the preferences file name, an image MIME filter, a
 * storage directory, the gallery content URI and a licensing key.
 */
package com.telrafen.hottitiamarcycle;

public class Constants {
	public static final String APP_NAME = "amarcycle";
	public static final String APP_DISPLAY_NAME = "Amar Cycle";
	public static final String PREFS_NAME = "AmarCycle";
	
	/**
	 * Wildcard MIME type that matches every image subtype.
	 */
	public static final String IMG_FILE_TYPE = "image/*";
	public static final String APP_DIR = "/hottiti/amarcycle";
	public static final String GALLERY_URI = "content://media/external/images/media"; 
	
	public static final String IN_APP_LICENSE_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
}
