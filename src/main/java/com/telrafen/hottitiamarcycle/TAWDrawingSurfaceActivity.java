package com.telrafen.hottitiamarcycle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.telrafen.hottitiamarcycle.inappbilling.util.IabHelper;
import com.telrafen.hottitiamarcycle.inappbilling.util.IabResult;

import java.io.File;

public class TAWDrawingSurfaceActivity extends Activity implements MediaScannerConnection.MediaScannerConnectionClient 
{
 TAWDrawingSurfaceView 		m_surfaceView;
 private static Context 		m_context=null;
 private static MediaScannerConnection m_mediaScanner;
 private static ProgressDialog ringProgressDialog = null;
 private static String m_strScanPath;
 // The helper object
 static IabHelper mHelper;

 
 /** Called when the activity is first created. */
 @Override
 public void onCreate(Bundle savedInstanceState) 
 {
   super.onCreate(savedInstanceState);
   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
   
   m_context=this;
   
   requestWindowFeature(Window.FEATURE_NO_TITLE);
   getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
   
   TAWContentManagerImage.getInstance().setResources(getResources());
   
   // This is the 1st place where sound manager is initialized, with maximum 4 sounds can be played concurrently.
   TAWContentManagerSound.getInstance().initSounds(getApplicationContext(), 4);
   TAWContentManagerSound.getInstance().setApplicationContext(getApplicationContext());
   
   
   m_surfaceView = new TAWDrawingSurfaceView(this);

   m_mediaScanner = new MediaScannerConnection(this, this );
   
   if (isOnline()) 
   { 
	   // base64 encoded public key of the app's billing account
	    mHelper =  new IabHelper(surfaceContext(), "YOUR_BASE64_ENCODED_PUBLIC_KEY");
	    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	         @Override
			public void onIabSetupFinished(IabResult result) {
	            if (!result.isSuccess()) {
	                // Oh noes, there was a problem.
	                Log.d("amarcycleInAppBilling", "In-app Billing setup failed: " +
	                        result);
	            } else {
	                // Hooray, IAB is fully set up.
	                 Log.d("amarcycleInAppBilling", "In-app Billing is set up OK");
	            }
	        }
	    });
   }
   
   setContentView(m_surfaceView);
 }
 
 @Override
 protected void onStart() 
 {
   super.onStart();
 }
 
 @Override
 protected void onResume() 
 {
   super.onResume();
   m_surfaceView.onResume();
 }
 
 @Override
 protected void onPause() 
 {
   super.onPause();
 }
 
 @Override
 protected void onStop() 
 {
   super.onStop();
 }
 
 @Override
 protected void onDestroy()
 {
    super.onDestroy();
 }
 
 @Override
 public void onConfigurationChanged(Configuration newConfig)
 {
	 super.onConfigurationChanged(newConfig);
 }
 
 static void startScan(){
	File filePath = new File ( (Environment.getExternalStorageDirectory().toString() + Constants.APP_DIR));
    // list the files  and scan the last file
    final String [] fileNames = filePath.list ();
    if(fileNames != null && fileNames.length > 0 ){
	    // The wait lasts until onScanCompleted, so it is shown only when a scan starts.
	    ringProgressDialog = ProgressDialog.show(surfaceContext(), "Please wait ...", "Loading ...", true);
	    ringProgressDialog.setCancelable(false);
	    m_strScanPath =  Environment.getExternalStorageDirectory().toString() + Constants.APP_DIR + "/"
	             + fileNames[fileNames.length - 1];
	    if(m_mediaScanner != null)
	    {
	    	m_mediaScanner.disconnect();
	    }
	    m_mediaScanner.connect();
    }
 }

	@Override
	public void onMediaScannerConnected() 
	{
		m_mediaScanner.scanFile(m_strScanPath, Constants.IMG_FILE_TYPE);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) 
	{
		if( ringProgressDialog!=null && ringProgressDialog.isShowing() )
		{
			ringProgressDialog.dismiss();
		}
		
		  if (uri != null) 
		  {
		    try 
		    {
		      
		      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.GALLERY_URI));
		      startActivity(Intent.createChooser(intent, Constants.APP_DISPLAY_NAME));
		    }
		    catch (Exception e) 
		    {
		      Log.d("GalleryException",e.getMessage());
		    } 
		    finally 
		    {
		    	m_mediaScanner.disconnect();
		    }
		  }
		  else
		  {
		    m_mediaScanner.disconnect();
		  }
    }
 
 static Context surfaceContext()
 {	
	return m_context;
 }
 
 @Override
 protected void onActivityResult(int requestCode, int resultCode, Intent data) {


    Log.d("amarcycleInAppBilling", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

    // Pass on the activity result to the helper for handling
    if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {

        // not handled, so handle it ourselves (here's where you'd
        // perform any handling of activity results not related to in-app
        // billing...

        super.onActivityResult(requestCode, resultCode, data);

    }
    else {
        Log.d("amarcycleInAppBilling", "onActivityResult handled by IABUtil.");

    }

}
 
 /** check if the device is connected to internet  */
    
 public boolean isOnline() {
     ConnectivityManager cm =
         (ConnectivityManager) surfaceContext().getSystemService(Context.CONNECTIVITY_SERVICE);
     NetworkInfo ni = cm.getActiveNetworkInfo();
     if (ni != null && ni.isAvailable() && ni.isConnected()) {
         return true;
     } else {
         return false;
     }
 }
}
