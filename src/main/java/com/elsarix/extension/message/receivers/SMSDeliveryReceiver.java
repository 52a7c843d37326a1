package com.elsarix.extension.message.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elsarix.extension.message.MessageContext;

/**
 * Receives the report that a message, or a part of a long one, was delivered, and passes it on
 * as SMSSentReceiver does.
 */
public class SMSDeliveryReceiver extends BroadcastReceiver
{
	public static final String SMS_DELIVERED 		= "message:sms_delivered";
	public static final String SMS_DELIVERED_PART 	= "message:sms_delivered_part";
	
	
	@Override
	public void onReceive( Context context, Intent intent )
	{
		SMSSentReceiver.dispatch( MessageContext.SMS_DELIVERED_PART.equals( intent.getAction() ) ? SMS_DELIVERED_PART : SMS_DELIVERED, intent, getResultCode() );
	}
	
}
