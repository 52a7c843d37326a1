/*
 * Opens the device's SMS composer, prefilled with the recipient and text read from the first
 * argument's id, address and message properties, rather than sending the message directly. The
 * address goes into an "sms:" URI, and the text goes into both EXTRA_TEXT and sms_body. The
 * intent's action depends on the Android version. Failures go to FREUtils.handleException, and the
 * call always returns null.
 */
package com.elsarix.extension.message.functions.sms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.message.util.FREUtils;

public class
		SendSMSWithUIFunction
		implements FREFunction
{
	public static final String	TAG = SendSMSWithUIFunction.class.getSimpleName();
	
	
	
	@SuppressLint("NewApi")
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		FREUtils.log( TAG, "call()" );
		FREObject result = null;
		
		try
		{
			// An empty args array throws here, and the catch below passes that exception to
			// FREUtils.handleException.
			String id				= args[0].getProperty( "id" )				.getAsString();
			String address			= args[0].getProperty( "address" )			.getAsString();
			String message			= args[0].getProperty( "message" )			.getAsString();
			
			Activity activity = context.getActivity();
			FREUtils.log( TAG, String.format( "Sending sms [%s]:[%s] %s", 
												id, address, message ) );
	        
	        Intent intent = new Intent();       
	        intent.setData( Uri.parse("sms:"+address) );
	        intent.putExtra( "id", id );
	        intent.putExtra( "address", address );
   		    intent.putExtra( Intent.EXTRA_TEXT, message);
	        intent.putExtra( "sms_body", message );
	        
	        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) 
			{
				//	KITKAT and above
			    intent.setAction(Intent.ACTION_SENDTO);
	            // getDefaultSmsPackage needs API 19, hence the version check and the NewApi
	            // suppression. If no default app is returned, the intent is not pinned to a
	            // package.
	            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(activity);
	            if ( defaultSmsPackageName != null)
	            {
				  intent.setPackage( defaultSmsPackageName );
	            }
			}
			else
			{
				intent.setAction( Intent.ACTION_VIEW );
				intent.setType( "vnd.android-dir/mms-sms" );
			}
	        
	        activity.startActivity( intent );
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		
		return result;		
	}

}
