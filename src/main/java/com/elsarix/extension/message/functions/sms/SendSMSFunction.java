package com.elsarix.extension.message.functions.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.net.Uri;
import android.content.Intent;
import android.telephony.SmsManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.message.MessageContext;
import com.elsarix.extension.message.util.FREUtils;

import java.util.ArrayList;

public class SendSMSFunction implements FREFunction
{
	public static final String TAG = SendSMSFunction.class.getSimpleName();
	
	
	/**
	 * Sends args[0].message to args[0].address, in several parts when it is long. The sent and
	 * delivered reports of each part come back to the SMS receivers with args[0].id.
	 */
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			MessageContext ctx = (MessageContext) context;
			String id				= args[0].getProperty( "id" )				.getAsString();
			String address			= args[0].getProperty( "address" )			.getAsString();
			String message			= args[0].getProperty( "message" )			.getAsString();
			FREUtils.log( TAG, "Sending sms [%s]:[%s] %s", id, address, message );
			
			ctx.registerSMSReceivers();
			
			SmsManager smsManager = SmsManager.getDefault();
			ArrayList<String> parts = smsManager.divideMessage( message );
			ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
			ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>();
			for (int i = 0; i < parts.size(); ++i)
			{
				// Every part but the last reports on the _PART actions.
				boolean last = (i == parts.size() - 1);
				sentIntents.add( report( ctx.getActivity(), last ? MessageContext.SMS_SENT : MessageContext.SMS_SENT_PART, id ) );
				deliveryIntents.add( report( ctx.getActivity(), last ? MessageContext.SMS_DELIVERED : MessageContext.SMS_DELIVERED_PART, id ) );
			}
			smsManager.sendMultipartTextMessage( address, null, parts, sentIntents, deliveryIntents );
			result = FREObject.newObject( true );
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return result;
	}
	
	
	/**
	 * A broadcast on the action whose dtme: data holds the message id, as the receivers' filters
	 * require.
	 */
	private static PendingIntent report( Activity activity, String action, String id )
	{
		Intent intent = new Intent( action, Uri.fromParts( "dtme", id, null ) );
		intent.setPackage( activity.getPackageName() );
		return PendingIntent.getBroadcast( activity, 0, intent, PendingIntent.FLAG_IMMUTABLE );
	}
	
}
