/*
 * Native context for the message extension: it maps ActionScript function names to FREFunction
 * handlers and holds the state those handlers share. SMS status arrives through two broadcast
 * receivers. registerSMSReceivers installs each one on the AIR activity at most once, and dispose
 * unregisters them. A ShareController is created on first request and reused after that, while
 * sendMailIntent is a static slot shared across instances.
 */
package com.elsarix.extension.message;

import android.content.Intent;
import android.content.IntentFilter;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.extension.message.functions.IsShareSupportedFunction;
import com.elsarix.extension.message.functions.MessageImplementationFunction;
import com.elsarix.extension.message.functions.MessageIsMailSupportedFunction;
import com.elsarix.extension.message.functions.MessageIsSupportedFunction;
import com.elsarix.extension.message.functions.MessageSendMailFunction;
import com.elsarix.extension.message.functions.MessageSendMailWithOptionsFunction;
import com.elsarix.extension.message.functions.MessageVersionFunction;
import com.elsarix.extension.message.functions.ShareFunction;
import com.elsarix.extension.message.functions.VDKFunction;
import com.elsarix.extension.message.functions.sms.IsSMSSupportedFunction;
import com.elsarix.extension.message.functions.sms.SendSMSFunction;
import com.elsarix.extension.message.functions.sms.SendSMSWithUIFunction;
import com.elsarix.extension.message.receivers.SMSDeliveryReceiver;
import com.elsarix.extension.message.receivers.SMSSentReceiver;
import com.elsarix.extension.message.share.ShareController;

import java.util.HashMap;
import java.util.Map;

/**
 * The context performs the following functions:
 * <ul>
 * 	<li>Lists the functions provided by the extension</li>
 * 	<li>Holds objects and data required for the functions of the extension</li>
 * 	<li>Gives access to the AIRs current activity</li>
 * </ul>
 *
 */
public class MessageContext extends FREContext 
{

	public static String IMPLEMENTATION = "Android";
	public static String VERSION = "1.12";
	
	
	public boolean v = false;
	
	
	
	/**
	 * Each receiver is unregistered once and its field set to null, so a later
	 * registerSMSReceivers call creates fresh ones.
	 */
	@Override
	public void dispose()
	{
		if (_smsSentReceiver != null)
		{
			// unregisterReceiver is called on getActivity(), the same activity that
			// registerSMSReceivers registered with.
			getActivity().unregisterReceiver( _smsSentReceiver );
			_smsSentReceiver = null;
		}
		if (_smsDeliveredReceiver != null)
		{
			getActivity().unregisterReceiver( _smsDeliveredReceiver );
			_smsDeliveredReceiver = null;
		}
	}	
	
	
	
	
	/**
	 * Each call builds a new map with new function instances. The keys are the names the
	 * ActionScript side calls.
	 */
	public Map<String, FREFunction> getFunctions()
	{
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		
		functionMap.put( "isSupported",    			new MessageIsSupportedFunction() );
		functionMap.put( "version",			    	new MessageVersionFunction() );
		functionMap.put( "implementation",	    	new MessageImplementationFunction() );
		functionMap.put( "vV2",							new VDKFunction() );
		
		functionMap.put( "isMailSupported",			new MessageIsMailSupportedFunction() );
		functionMap.put( "sendMail",				new MessageSendMailFunction() );
		functionMap.put( "sendMailWithOptions",		new MessageSendMailWithOptionsFunction() );
		
		functionMap.put( "isSMSSupported",			new IsSMSSupportedFunction() );
		functionMap.put( "sendSMS",					new SendSMSFunction() );
		functionMap.put( "sendSMSWithUI",			new SendSMSWithUIFunction() );

		functionMap.put( "isShareSupported",		new IsShareSupportedFunction() );
		functionMap.put( "share",					new ShareFunction() );

		return functionMap;
	}

	
	
	
	/**
	 * Because it is static, this field is shared by every MessageContext and outlives a disposed
	 * one.
	 */
	public static Intent sendMailIntent;

	
	
	
	// SMS FUNCTIONS

	public static String SMS_SENT = "com.elsarix.extension.message.SMS_SENT";
	/**
	 * These four actions cover whole-message and part-level sent and delivered reports.
	 * registerSMSReceivers builds its filters from them.
	 */
	public static String SMS_SENT_PART = "com.elsarix.extension.message.SMS_SENT_PART";
	public static String SMS_DELIVERED = "com.elsarix.extension.message.SMS_DELIVERED";
	public static String SMS_DELIVERED_PART = "com.elsarix.extension.message.SMS_DELIVERED_PART";
	
	/**
	 * Null means not registered; both dispose and registerSMSReceivers test for this.
	 */
	private SMSSentReceiver _smsSentReceiver = null;
	private SMSDeliveryReceiver _smsDeliveredReceiver = null;
	
	
	
	/**
	 * A receiver that is already set is left alone, so each one is registered only once until
	 * dispose clears it.
	 */
	public void registerSMSReceivers()
	{
		if (_smsSentReceiver == null)
		{
			_smsSentReceiver = new SMSSentReceiver();
			
			IntentFilter sentFilter = new IntentFilter( SMS_SENT );
			// The filter matches only intents whose data URI uses the "dtme" scheme. A broadcast
			// with the right action but no such data is not received.
			sentFilter.addDataScheme("dtme");
			getActivity().registerReceiver( _smsSentReceiver, sentFilter );
			
			IntentFilter sentPartFilter = new IntentFilter( SMS_SENT_PART );
			sentPartFilter.addDataScheme("dtme");
			// One receiver object serves both the whole-message action and the part action, with
			// one registration for each filter.
			getActivity().registerReceiver( _smsSentReceiver, sentPartFilter );
		}
		
		if (_smsDeliveredReceiver == null)
		{
			_smsDeliveredReceiver = new SMSDeliveryReceiver();
			
			IntentFilter deliveredFilter = new IntentFilter( SMS_DELIVERED );
			deliveredFilter.addDataScheme("dtme");
			getActivity().registerReceiver( _smsDeliveredReceiver, deliveredFilter );
			
			IntentFilter deliveredPartFilter = new IntentFilter( SMS_DELIVERED_PART );
			deliveredPartFilter.addDataScheme("dtme");
			getActivity().registerReceiver( _smsDeliveredReceiver, deliveredPartFilter );
		}
	}
	
	
	
	// SHARE FUNCTIONS
	
	private ShareController _shareController = null;
	
	
	
	/**
	 * Created on the first call with this context, then reused. dispose does not clear it.
	 */
	public ShareController shareController()
	{
		if (_shareController == null)
		{
			_shareController = new ShareController( this );
		}
		return _shareController;
	}
	
	
}
