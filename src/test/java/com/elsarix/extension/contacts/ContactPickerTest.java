/*
 * Drives the contact picker the way the runtime and the device would. showContactPicker starts
 * ContactPickerActivity, the test launches it from the recorded intent, and that activity in turn
 * asks for an ACTION_PICK result. Results are fed back through Robolectric shadows, and the events
 * the context queued are read with takeEvents. The tests check which events come out for a pick, a
 * cancel, an unknown contact and an unrelated request. They also check that the static
 * pickerActivity reference is set while the picker is open and cleared when it closes.
 */
package com.elsarix.extension.contacts;

import static com.elsarix.extension.TestHost.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import com.elsarix.extension.TestHost;
import com.elsarix.extension.contacts.activities.ContactPickerActivity;
import com.elsarix.extension.contacts.events.ContactsEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactPickerTest
{
	private final Activity activity = TestHost.activity();
	private final ContactsContext context = (ContactsContext) TestHost.load( new ContactsExtension(), activity );
	private ActivityController<ContactPickerActivity> controller;
	private ContactPickerActivity picker;
	private Intent pickRequest;

	/** Starts the picker through the extension, as the runtime would, and launches it. */
	private void showPicker()
	{
		assertTrue( call( context, "showContactPicker" ).getAsBool() );
		Intent started = shadowOf( activity ).getNextStartedActivity();
		assertEquals( ContactPickerActivity.class.getName(), started.getComponent().getClassName() );
		controller = Robolectric.buildActivity( ContactPickerActivity.class, started ).setup();
		picker = controller.get();
		// The picker must have asked for a pick result; the request is kept so the tests can
		// answer it with receiveResult.
		ShadowActivity.IntentForResult request = shadowOf( picker ).peekNextStartedActivityForResult();
		assertEquals( Intent.ACTION_PICK, request.intent.getAction() );
		pickRequest = request.intent;
		assertSame( picker, ContactsContext.pickerActivity );
	}

	private List<String> events()
	{
		List<String> events = new ArrayList<String>();
		// Each event becomes "code level", so an event with an empty level ends in a trailing
		// space. takeEvents empties the queue, so each call sees only the events queued since the
		// previous call.
		for (String[] event : context.takeEvents()) events.add( event[0] + " " + event[1] );
		return events;
	}

	@Test
	public void pickingAContactSendsItsId()
	{
		// Only a given name is stored; the pick result carries the contact URI built from the id
		// that store returns.
		long id = TestHost.store( activity, new Object[] { StructuredName.CONTENT_ITEM_TYPE, StructuredName.GIVEN_NAME, "Ann" } );
		showPicker();
		shadowOf( picker ).receiveResult( pickRequest, Activity.RESULT_OK,
				new Intent().setData( ContentUris.withAppendedId( ContactsContract.Contacts.CONTENT_URI, id ) ) );
		assertEquals( List.of( ContactsEvent.CONTACT_SELECTED + " " + id, ContactsEvent.CONTACTPICKER_CLOSED + " " ), events() );
		assertTrue( picker.isFinishing() );
		assertNull( ContactsContext.pickerActivity );
	}

	@Test
	public void cancelAndUnknownPicksOnlyClose()
	{
		showPicker();
		shadowOf( picker ).receiveResult( pickRequest, Activity.RESULT_CANCELED, null );
		assertEquals( List.of( ContactsEvent.CONTACTPICKER_CANCEL + " ", ContactsEvent.CONTACTPICKER_CLOSED + " " ), events() );

		showPicker();
		// Id 99 matches no stored contact, so no selection event is queued, only the close event.
		shadowOf( picker ).receiveResult( pickRequest, Activity.RESULT_OK,
				new Intent().setData( ContentUris.withAppendedId( ContactsContract.Contacts.CONTENT_URI, 99 ) ) );
		assertEquals( List.of( ContactsEvent.CONTACTPICKER_CLOSED + " " ), events() );
		assertTrue( picker.isFinishing() );
	}

	@Test
	public void anotherRequestFinishesWithoutEvents()
	{
		showPicker();
		// A result for request code 1 with no data queues no event, yet the picker still finishes.
		shadowOf( picker ).callOnActivityResult( 1, Activity.RESULT_OK, null );
		assertEquals( List.of(), events() );
		assertTrue( picker.isFinishing() );
	}

	@Test
	public void recreatingThePickerStartsNoSecondPick()
	{
		showPicker();
		// Takes the pick already started, so the check after recreation sees only what the new
		// instance starts.
		shadowOf( picker ).getNextStartedActivity();
		picker = controller.recreate().get();
		assertNull( shadowOf( picker ).getNextStartedActivity() );
		assertSame( picker, ContactsContext.pickerActivity );
	}

	@Test
	public void disposeFinishesAnOpenPicker()
	{
		showPicker();
		// Disposing the context must finish a picker that is still open and clear the static
		// reference.
		context.dispose();
		assertTrue( picker.isFinishing() );
		assertNull( ContactsContext.pickerActivity );
	}
}
