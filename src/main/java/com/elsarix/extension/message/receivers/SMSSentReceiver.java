package com.elsarix.extension.message.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elsarix.extension.message.MessageContext;
import com.elsarix.extension.message.MessageExtension;
import com.elsarix.extension.message.util.FREUtils;

import org.json.JSONObject;

/**
 * Receives the radio's report that a message, or a part of a long one, was sent, and passes it
 * on as a status event whose level is {"id":..., "success":...}.
 */
public class SMSSentReceiver extends BroadcastReceiver
{
	public static final String TAG = SMSSentReceiver.class.getSimpleName();
	
	public static final String SMS_SENT 			= "message:sms_sent";
	public static final String SMS_SENT_PART 		= "message:sms_sent_part";
	
	
	@Override
	public void onReceive( Context context, Intent intent )
	{
		dispatch( MessageContext.SMS_SENT_PART.equals( intent.getAction() ) ? SMS_SENT_PART : SMS_SENT, intent, getResultCode() );
	}
	
	
	/**
	 * The message id is the dtme: data of the report; only RESULT_OK counts as success.
	 */
	static void dispatch( String code, Intent intent, int resultCode )
	{
		String id = intent.getData().getSchemeSpecificPart();
		FREUtils.log( TAG, "%s [%s] result=%d", code, id, resultCode );
		if (MessageExtension.context != null)
		{
			MessageExtension.context.dispatchStatusEventAsync( code,
					String.format( "{\"id\":%s,\"success\":%b}", JSONObject.quote( id ), resultCode == Activity.RESULT_OK ) );
		}
	}
	
}
