/*
 * Tests the SMS functions of the message extension under Robolectric. radio registers a fake SMS
 * service so SmsManager can send, and the shadow then records the multipart send. report fires the
 * recorded sent or delivery PendingIntents and collects the status events that the extension's
 * receivers queue on the context. Events are compared as "code level" strings, where the level is
 * JSON with the message id and a success flag.
 */
package com.elsarix.extension.message;

import static com.elsarix.extension.TestHost.call;
import static com.elsarix.extension.TestHost.object;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Looper;
import android.telephony.SmsManager;

import com.adobe.fre.FREContext;
import com.android.internal.telephony.ISms;
import com.elsarix.extension.TestHost;
import com.elsarix.extension.message.receivers.SMSDeliveryReceiver;
import com.elsarix.extension.message.receivers.SMSSentReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephony;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmsTest
{
	private final Activity activity = TestHost.activity();
	private final FREContext context = TestHost.load( new MessageExtension(), activity );

	/** The device's radio: SmsManager asks its SMS service which subscription to send on. */
	private ShadowSmsManager radio()
	{
		// A dynamic proxy stands in for the ISms binder: asBinder returns a fresh Binder, any
		// method returning int answers 1, any returning boolean answers false, and the rest return
		// null. It is registered before SmsManager.getDefault is shadowed.
		ShadowServiceManager.addBinderService( "isms", ISms.class, (ISms) Proxy.newProxyInstance( ISms.class.getClassLoader(),
				new Class<?>[] { ISms.class }, (proxy, method, params) -> method.getName().equals( "asBinder" ) ? new Binder()
						: method.getReturnType() == int.class ? (Object) 1 : method.getReturnType() == boolean.class ? (Object) false : null ) );
		return shadowOf( SmsManager.getDefault() );
	}

	private List<String> report( List<PendingIntent> reports, int resultCode ) throws Exception
	{
		// Each PendingIntent is sent with the chosen result code. Idling the main looper then runs
		// the receivers, and takeEvents drains the queue so each report sees only its own events.
		for (PendingIntent report : reports) report.send( activity, resultCode, null );
		shadowOf( Looper.getMainLooper() ).idle();
		List<String> events = new ArrayList<String>();
		for (String[] event : context.takeEvents()) events.add( event[0] + " " + event[1] );
		return events;
	}

	@Test
	public void smsNeedsTelephony()
	{
		// Telephony is toggled on the shadow package manager, and the answer follows it both ways.
		shadowOf( activity.getPackageManager() ).setSystemFeature( PackageManager.FEATURE_TELEPHONY, false );
		assertFalse( call( context, "isSMSSupported" ).getAsBool() );
		shadowOf( activity.getPackageManager() ).setSystemFeature( PackageManager.FEATURE_TELEPHONY, true );
		assertTrue( call( context, "isSMSSupported" ).getAsBool() );
	}

	@Test
	public void sentAndDeliveredReportsCarryTheIdAndResult() throws Exception
	{
		ShadowSmsManager radio = radio();
		assertTrue( call( context, "sendSMS", object( "id", "a1", "address", "5551234", "message", "hello" ) ).getAsBool() );
		ShadowSmsManager.TextMultipartParams sms = radio.getLastSentMultipartTextMessageParams();
		assertEquals( "5551234", sms.getDestinationAddress() );
		assertEquals( List.of( "hello" ), sms.getParts() );

		// RESULT_OK reports success true and the generic failure code reports false; both events
		// carry the id a1 given to sendSMS.
		assertEquals( List.of( SMSSentReceiver.SMS_SENT + " {\"id\":\"a1\",\"success\":true}" ), report( sms.getSentIntents(), Activity.RESULT_OK ) );
		assertEquals( List.of( SMSDeliveryReceiver.SMS_DELIVERED + " {\"id\":\"a1\",\"success\":false}" ),
				report( sms.getDeliveryIntents(), SmsManager.RESULT_ERROR_GENERIC_FAILURE ) );
	}

	@Test
	public void aLongMessageReportsEachPart() throws Exception
	{
		ShadowSmsManager radio = radio();
		// The 400 characters go out as three parts. The first two sent reports give SMS_SENT_PART
		// and only the last gives SMS_SENT, while the first delivery report gives
		// SMS_DELIVERED_PART.
		assertTrue( call( context, "sendSMS", object( "id", "b2", "address", "5551234", "message", "x".repeat( 400 ) ) ).getAsBool() );
		ShadowSmsManager.TextMultipartParams sms = radio.getLastSentMultipartTextMessageParams();
		assertEquals( 3, sms.getParts().size() );
		String part = SMSSentReceiver.SMS_SENT_PART + " {\"id\":\"b2\",\"success\":true}";
		assertEquals( List.of( part, part, SMSSentReceiver.SMS_SENT + " {\"id\":\"b2\",\"success\":true}" ),
				report( sms.getSentIntents(), Activity.RESULT_OK ) );
		assertEquals( SMSDeliveryReceiver.SMS_DELIVERED_PART + " {\"id\":\"b2\",\"success\":true}",
				report( sms.getDeliveryIntents(), Activity.RESULT_OK ).get( 0 ) );
	}

	@Test
	public void disposeUnregistersTheReceivers() throws Exception
	{
		ShadowSmsManager radio = radio();
		call( context, "sendSMS", object( "id", "c3", "address", "5551234", "message", "hello" ) );
		// After dispose, firing the sent intents queues nothing, so no receiver is still
		// registered.
		context.dispose();
		assertEquals( List.of(), report( radio.getLastSentMultipartTextMessageParams().getSentIntents(), Activity.RESULT_OK ) );
	}

	@Test
	public void sendWithUIOpensTheSmsApp()
	{
		// With a default SMS app set, the intent targets that app's package, puts the number in an
		// sms: URI and puts the text in the sms_body extra.
		ShadowTelephony.ShadowSms.setDefaultSmsPackage( "org.example.sms" );
		call( context, "sendSMSWithUI", object( "id", "a2", "address", "5559876", "message", "hi" ) );
		Intent intent = shadowOf( activity ).getNextStartedActivity();
		assertEquals( Intent.ACTION_SENDTO, intent.getAction() );
		assertEquals( "sms:5559876", intent.getDataString() );
		assertEquals( "org.example.sms", intent.getPackage() );
		assertEquals( "hi", intent.getStringExtra( "sms_body" ) );
	}
}
