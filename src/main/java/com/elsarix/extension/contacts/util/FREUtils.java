package com.elsarix.extension.contacts.util;

import android.util.Log;

import com.adobe.fre.FREContext;

/**
 * Logging shared by both extensions.
 */
public class FREUtils
{
	public static String TAG = "FREUtils";
	
	
	/**
	 * Formats the message with the arguments, if any are given; a message without arguments is
	 * logged as it stands.
	 */
	public static void log( String tag, String message, Object... args )
	{
		Log.d( tag, args.length == 0 ? message : String.format( message, args ) );
	}
	
	
	/**
	 * Logs the exception with its stack trace. The context may be null.
	 */
	public static void handleException( FREContext context, Exception e )
	{
		Log.e( TAG, String.valueOf( e.getMessage() ), e );
	}
	
}
