/*
 * Exercises the contact reading functions against a Robolectric contacts provider that
 * TestHost.store fills with three raw contacts. Ann has every kind of detail, Bob has only a given
 * name, and the third has only a middle name. The tests cover the permission checks, the full
 * details of one contact, the basic and extended lists and their asynchronous forms, and the
 * count. They also feed the two cursor parsers of ContactsHelper directly with MatrixCursor rows.
 * Each test gets a fresh activity, context and set of stored contacts through the field
 * initialisers.
 */
package com.elsarix.extension.contacts;

import static com.elsarix.extension.TestHost.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.database.MatrixCursor;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREObject;
import com.elsarix.extension.TestHost;
import com.elsarix.extension.contacts.events.ContactsEvent;
import com.elsarix.extension.contacts.objects.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsReadTest
{
	private final Activity activity = TestHost.activity();
	private final ContactsContext context = (ContactsContext) TestHost.load( new ContactsExtension(), activity );
	/**
	 * Ann has two phones, the second marked primary, plus an email, a postal address with street
	 * and region, a work organisation and a birthday event; the details test reads all of them
	 * back.
	 */
	private final long ann = TestHost.store( activity,
			new Object[] { StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, "Ann Lee", StructuredName.GIVEN_NAME, "Ann", StructuredName.FAMILY_NAME, "Lee" },
			new Object[] { Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "555-0101", Phone.TYPE, Phone.TYPE_MOBILE },
			new Object[] { Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "555-0102", Phone.TYPE, Phone.TYPE_WORK, Phone.IS_PRIMARY, 1 },
			new Object[] { Email.CONTENT_ITEM_TYPE, Email.ADDRESS, "ann@example.org", Email.TYPE, Email.TYPE_HOME },
			new Object[] { StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.STREET, "1 Main St", StructuredPostal.REGION, "IL" },
			new Object[] { Organization.CONTENT_ITEM_TYPE, Organization.COMPANY, "Acme", Organization.TYPE, Organization.TYPE_WORK, Organization.TITLE, "Engineer" },
			new Object[] { Event.CONTENT_ITEM_TYPE, Event.START_DATE, "1990-04-01", Event.TYPE, Event.TYPE_BIRTHDAY } );
	private final long bob = TestHost.store( activity,
			new Object[] { StructuredName.CONTENT_ITEM_TYPE, StructuredName.GIVEN_NAME, "Bob" } );
	/**
	 * The list tests leave this contact out of both lists, while getNumContacts still counts it.
	 */
	private final long middleOnly = TestHost.store( activity,
			new Object[] { StructuredName.CONTENT_ITEM_TYPE, StructuredName.MIDDLE_NAME, "Middle" } );

	@Test
	public void accessFollowsReadContacts()
	{
		// Robolectric grants the app what its manifest requests: until granted, nothing is requested.
		PackageInfo info = shadowOf( activity.getPackageManager() ).getInternalMutablePackageInfo( activity.getPackageName() );
		// Kept so the manifest's requested permissions can be restored for the last check.
		String[] requested = info.requestedPermissions;
		info.requestedPermissions = new String[0];
		shadowOf( activity.getApplication() ).denyPermissions( Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS );
		assertFalse( call( context, "hasAccess" ).getAsBool() );
		// With nothing requested and both permissions denied, hasAccess is false and requestAccess
		// returns false after asking for access.
		assertFalse( call( context, "requestAccess" ).getAsBool() );
		// The request asks for read and then write access to contacts, in that order.
		assertArrayEquals( new String[] { Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS },
				shadowOf( activity ).getLastRequestedPermission().requestedPermissions );

		info.requestedPermissions = requested;
		assertTrue( call( context, "hasAccess" ).getAsBool() );
	}

	@Test
	public void detailsGiveEveryDetailOfOneContact()
	{
		// The raw contact id is passed as an int; an id this small fits without loss.
		FREObject details = call( context, "getContactDetails", FREObject.newObject( (int) ann ) );
		assertEquals( "Ann Lee", details.getProperty( Contact.FULL_NAME ).getAsString() );
		FREArray phones = (FREArray) details.getProperty( Contact.PHONES );
		// Each phone reads as label, value and primary flag: TYPE_MOBILE gives the label Mobile,
		// and IS_PRIMARY 1 on the second phone gives true.
		assertEquals( "Mobile 555-0101 false", property( phones, 0 ) );
		assertEquals( "Work 555-0102 true", property( phones, 1 ) );
		assertEquals( "Home ann@example.org false", property( (FREArray) details.getProperty( Contact.EMAILS ), 0 ) );
		FREObject address = ((FREArray) details.getProperty( Contact.ADDRESSES )).getObjectAt( 0 );
		assertEquals( "1 Main St", address.getProperty( "street" ).getAsString() );
		// The postal REGION column comes back under the property name state.
		assertEquals( "IL", address.getProperty( "state" ).getAsString() );
		assertEquals( "Acme", details.getProperty( Contact.ORGANISATION ).getProperty( "name" ).getAsString() );
		assertEquals( "Engineer", details.getProperty( Contact.ORGANISATION ).getProperty( "title" ).getAsString() );
		assertEquals( "1990-04-01", details.getProperty( Contact.BIRTHDAY ).getAsString() );
	}

	@Test
	public void listsLeaveOutContactsWithoutAName()
	{
		// Only Ann and Bob are listed, so three stored contacts give a length of 2 because the
		// middle-name-only contact is missing.
		FREArray basic = (FREArray) call( context, "getContactListBasic" );
		assertEquals( 2, basic.getLength() );
		FREObject first = basic.getObjectAt( 0 );
		assertEquals( "Ann", first.getProperty( Contact.FIRST_NAME ).getAsString() );
		// The basic list carries counts rather than the entries: Ann's two phones give PHONE_COUNT
		// 2, while her PHONES array stays empty.
		assertEquals( 2, first.getProperty( Contact.PHONE_COUNT ).getAsInt() );
		assertEquals( 1, first.getProperty( Contact.EMAIL_COUNT ).getAsInt() );
		assertEquals( "1990-04-01", first.getProperty( Contact.BIRTHDAY ).getAsString() );
		assertEquals( 0, ((FREArray) first.getProperty( Contact.PHONES )).getLength() );

		FREArray extended = (FREArray) call( context, "getContactListExtended" );
		assertEquals( 2, extended.getLength() );
		// The extended list fills in the phone array, so Ann's entry holds both numbers, and Bob
		// comes second.
		assertEquals( 2, ((FREArray) extended.getObjectAt( 0 ).getProperty( Contact.PHONES )).getLength() );
		assertEquals( "Bob", extended.getObjectAt( 1 ).getProperty( Contact.FIRST_NAME ).getAsString() );
	}

	@Test
	public void asyncLoadsAreAnnouncedAndKept() throws Exception
	{
		// The async call returns true at once. The list arrives later, announced by a GET_CONTACTS
		// event, and getLoadedContacts then returns it.
		assertTrue( call( context, "getContactListBasicAsync" ).getAsBool() );
		assertEquals( ContactsEvent.GET_CONTACTS, awaitEvent() );
		assertEquals( 2, ((FREArray) call( context, "getLoadedContacts" )).getLength() );

		assertTrue( call( context, "getContactListExtendedAsync" ).getAsBool() );
		assertEquals( ContactsEvent.GET_CONTACTS_EXTENDED, awaitEvent() );
		FREArray loaded = (FREArray) call( context, "getLoadedContacts" );
		// After the extended load, the kept list carries full phone arrays, unlike after the basic
		// load.
		assertEquals( 2, ((FREArray) loaded.getObjectAt( 0 ).getProperty( Contact.PHONES )).getLength() );
	}

	@Test
	public void numContactsCountsEveryContact()
	{
		// The count includes the contact with only a middle name, giving 3 where the lists give 2.
		assertEquals( 3, call( context, "getNumContacts" ).getAsInt() );
	}

	@Test
	public void basicParserSkipsAFailingRowAndCountsPhonesAndEmails()
	{
		// The rows come from row() in the BASIC_PROJECTION layout, with contact id, mime type and
		// data at fixed columns.
		MatrixCursor cursor = new MatrixCursor( ContactsHelper.BASIC_PROJECTION );
		// A row with a null mime type comes first; the parser must get past it and still read the
		// three rows that follow.
		cursor.addRow( row( "1", null ) );
		cursor.addRow( row( "1", Phone.CONTENT_ITEM_TYPE ) );
		cursor.addRow( row( "1", Email.CONTENT_ITEM_TYPE ) );
		// An anniversary is not a birthday, so the birthday stays null.
		cursor.addRow( row( "1", Event.CONTENT_ITEM_TYPE, "2001-01-01", Event.TYPE_ANNIVERSARY ) );
		HashMap<String, Contact> contacts = new HashMap<String, Contact>();
		ContactsHelper.processBasicContacts( cursor, contacts );
		cursor.close();
		// One phone row and one email row give counts of 1 each.
		assertEquals( 1, contacts.get( "1" ).phoneCount );
		assertEquals( 1, contacts.get( "1" ).emailCount );
		assertNull( contacts.get( "1" ).birthday );
	}

	@Test
	public void extendedParserReadsOnlyWorkOrganisationsAndBirthdays()
	{
		MatrixCursor cursor = new MatrixCursor( ContactsHelper.EXTENDED_PROJECTION );
		// Contact 1 has only a non-work organisation and an anniversary, so both fields stay null,
		// while contact 2's work organisation is read.
		cursor.addRow( row( "1", Organization.CONTENT_ITEM_TYPE, "Home Co", Organization.TYPE_OTHER ) );
		cursor.addRow( row( "1", Event.CONTENT_ITEM_TYPE, "2001-01-01", Event.TYPE_ANNIVERSARY ) );
		cursor.addRow( row( "2", Organization.CONTENT_ITEM_TYPE, "Work Co", Organization.TYPE_WORK ) );
		HashMap<String, Contact> contacts = new HashMap<String, Contact>();
		ContactsHelper.processExtendedContacts( cursor, contacts );
		cursor.close();
		assertNull( contacts.get( "1" ).organisationName );
		assertNull( contacts.get( "1" ).birthday );
		assertEquals( "Work Co", contacts.get( "2" ).organisationName );
	}

	/**
	 * Fills index 2 with the contact id, 3 with the mime type and 4 with the string 0, then copies
	 * the data from index 5 on. For example, row("1", Event type, "2001-01-01", TYPE_ANNIVERSARY)
	 * puts the date at 5 and the type at 6.
	 */
	private static Object[] row( String contactId, String mimeType, Object... data )
	{
		Object[] row = new Object[ ContactsHelper.BASIC_PROJECTION.length ];
		row[2] = contactId;
		row[3] = mimeType;
		row[4] = "0";
		System.arraycopy( data, 0, row, 5, data.length );
		return row;
	}

	private static String property( FREArray properties, int index )
	{
		// Joins label, value and primary flag into one string, such as Work 555-0102 true, so each
		// entry is checked in a single assertion.
		FREObject property = properties.getObjectAt( index );
		return property.getProperty( "label" ).getAsString() + " " + property.getProperty( "value" ).getAsString()
				+ " " + property.getProperty( "isPrimary" ).getAsBool();
	}

	private String awaitEvent() throws InterruptedException
	{
		// Polls up to 500 times, idling the main looper each time so posted work runs and sleeping
		// 10 ms between tries, which is about five seconds before it gives up with null.
		for (int i = 0; i < 500; i++)
		{
			shadowOf( Looper.getMainLooper() ).idle();
			List<String[]> events = context.takeEvents();
			// Returns the code of the first event taken; any later events in the same batch are
			// dropped.
			if (!events.isEmpty()) return events.get( 0 )[0];
			Thread.sleep( 10 );
		}
		return null;
	}
}
