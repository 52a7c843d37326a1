/*
 * Exercises the contacts extension's write functions by calling them by name through TestHost on a
 * Robolectric activity. Results are checked by reading details back through getContactDetails, by
 * the insert intent the activity starts, and by the pixels written into an FREBitmapData. JUnit
 * builds a new instance per test, so each test gets its own activity and loaded context from the
 * field initializers. Tests that expect writes set context.v to true first. The test that leaves
 * it unset expects every write to be refused.
 */
package com.elsarix.extension.contacts;

import static com.elsarix.extension.TestHost.array;
import static com.elsarix.extension.TestHost.call;
import static com.elsarix.extension.TestHost.object;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREObject;
import com.elsarix.extension.TestHost;
import com.elsarix.extension.contacts.objects.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ContactsWriteTest
{
	private final Activity activity = TestHost.activity();
	private final ContactsContext context = (ContactsContext) TestHost.load( new ContactsExtension(), activity );

	/**
	 * Builds the argument for addContact, in which only the first name varies. The last, middle
	 * and full names are empty, so contact("") carries no name at all. In each list the second
	 * phone and the second email are primary, and the single address nests its five fields under
	 * "properties".
	 */
	private static FREObject contact( String firstName )
	{
		return object( Contact.CONTACT_ID, 0, Contact.FIRST_NAME, firstName, Contact.LAST_NAME, "", Contact.MIDDLE_NAME, "",
				Contact.FULL_NAME, "",
				Contact.PHONES, array( property( "mobile", "555-0300", false ), property( "work", "555-0301", true ) ),
				Contact.EMAILS, array( property( "home", "cara@example.org", false ), property( "work", "cara@acme.example", true ) ),
				Contact.ADDRESSES, array( object( "properties", array( property( "street", "2 Oak Rd", false ),
						property( "city", "Springfield", false ), property( "zip", "62701", false ),
						property( "state", "CA", false ), property( "country", "USA", false ) ) ) ) );
	}

	private static FREObject property( String label, String value, boolean isPrimary )
	{
		return object( "label", label, "value", value, "isPrimary", isPrimary );
	}

	@Test
	public void addedContactReadsBackWithItsLabels()
	{
		context.v = true;
		assertTrue( call( context, "addContact", contact( "Cara" ) ).getAsBool() );

		// Id 1 is taken to be the contact just added, the first row in an empty store.
		FREObject details = call( context, "getContactDetails", FREObject.newObject( 1 ) );
		assertEquals( "Cara", details.getProperty( Contact.FIRST_NAME ).getAsString() );
		FREArray phones = (FREArray) details.getProperty( Contact.PHONES );
		// Entries come back in the order given, with labels and primary flags intact: index 0 is
		// the mobile phone and index 1 the primary work phone.
		assertEquals( "mobile", phones.getObjectAt( 0 ).getProperty( "label" ).getAsString() );
		assertEquals( "555-0301", phones.getObjectAt( 1 ).getProperty( "value" ).getAsString() );
		assertTrue( phones.getObjectAt( 1 ).getProperty( "isPrimary" ).getAsBool() );
		FREArray emails = (FREArray) details.getProperty( Contact.EMAILS );
		assertEquals( "work", emails.getObjectAt( 1 ).getProperty( "label" ).getAsString() );
		assertEquals( "cara@acme.example", emails.getObjectAt( 1 ).getProperty( "value" ).getAsString() );
		FREObject address = ((FREArray) details.getProperty( Contact.ADDRESSES )).getObjectAt( 0 );
		// Key and value pairs: the loop steps by two, so i = 0 checks that street is "2 Oak Rd"
		// and i = 8 checks that country is "USA".
		String[] expected = { "street", "2 Oak Rd", "city", "Springfield", "zip", "62701", "state", "CA", "country", "USA" };
		for (int i = 0; i < expected.length; i += 2)
		{
			assertEquals( expected[i + 1], address.getProperty( expected[i] ).getAsString() );
		}
	}

	@Test
	public void aContactWithoutANameIsRefused()
	{
		context.v = true;
		assertFalse( call( context, "addContact", contact( "" ) ).getAsBool() );
		assertFalse( call( context, "addContactWithUI", contact( "" ) ).getAsBool() );
		// Neither refused call may leave a trace: no stored contact and no started activity.
		assertEquals( 0, call( context, "getNumContacts" ).getAsInt() );
		assertEquals( null, shadowOf( activity ).getNextStartedActivity() );
	}

	@Test
	public void writeJobsStayClosedBehindTheKey() throws Exception
	{
		// The contact is stored directly, so a count of 1 afterwards shows that addContact added
		// nothing, and the image request has a real photo to refuse.
		long id = storeWithPhoto();
		assertFalse( call( context, "addContact", contact( "Cara" ) ).getAsBool() );
		assertFalse( call( context, "addContactWithUI", contact( "Cara" ) ).getAsBool() );
		assertFalse( call( context, "getContactImage", object( Contact.CONTACT_ID, (int) id, "image", new FREBitmapData( 4, 2 ) ) ).getAsBool() );
		assertEquals( 1, call( context, "getNumContacts" ).getAsInt() );
		assertEquals( null, shadowOf( activity ).getNextStartedActivity() );
	}

	@Test
	public void addWithUIOpensTheFilledInsertScreen()
	{
		context.v = true;
		assertTrue( call( context, "addContactWithUI", contact( "Cara" ) ).getAsBool() );
		Intent intent = shadowOf( activity ).getNextStartedActivity();
		assertEquals( ContactsContract.Intents.Insert.ACTION, intent.getAction() );
		assertEquals( "Cara", intent.getStringExtra( ContactsContract.Intents.Insert.NAME ) );
		ArrayList<ContentValues> data = intent.getParcelableArrayListExtra( ContactsContract.Intents.Insert.DATA );
		// Two phones, two emails and one address give five data rows; index 2 must hold the mobile
		// phone and index 4 the address, whose state travels as REGION.
		assertEquals( 5, data.size() );
		assertEquals( "mobile", data.get( 2 ).getAsString( ContactsContract.CommonDataKinds.Phone.LABEL ) );
		assertEquals( "CA", data.get( 4 ).getAsString( StructuredPostal.REGION ) );
	}

	@Test
	public void imageIsDrawnScaledIntoTheBitmapData() throws Exception
	{
		context.v = true;
		// The target is 4 by 2 and the photo 2 by 1, so each source pixel fills a 2 by 2 block.
		// Int 0 is the top-left pixel (red), and int 7, at row 1 column 3, is the bottom-right
		// pixel (blue), read as ARGB ints.
		FREBitmapData bitmap = new FREBitmapData( 4, 2 );
		assertTrue( call( context, "getContactImage", object( Contact.CONTACT_ID, (int) storeWithPhoto(), "image", bitmap ) ).getAsBool() );
		assertEquals( 0xFFFF0000, bitmap.getBits().asIntBuffer().get( 0 ) );
		assertEquals( 0xFF0000FF, bitmap.getBits().asIntBuffer().get( 7 ) );

		// A contact with only a name row has no photo, so the call returns false.
		long withoutPhoto = TestHost.store( activity, new Object[] { StructuredName.CONTENT_ITEM_TYPE, StructuredName.GIVEN_NAME, "Bob" } );
		assertFalse( call( context, "getContactImage", object( Contact.CONTACT_ID, (int) withoutPhoto, "image", new FREBitmapData( 4, 2 ) ) ).getAsBool() );
	}

	/** A contact whose photo is red on the left, blue on the right. */
	private long storeWithPhoto() throws Exception
	{
		// Encoded as PNG and stored as the contact's photo beside a given name; the returned id is
		// cast to int for CONTACT_ID.
		BufferedImage image = new BufferedImage( 2, 1, BufferedImage.TYPE_INT_RGB );
		image.setRGB( 0, 0, 0xFF0000 );
		image.setRGB( 1, 0, 0x0000FF );
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write( image, "png", png );
		return TestHost.store( activity, new Object[] { StructuredName.CONTENT_ITEM_TYPE, StructuredName.GIVEN_NAME, "Ann" },
				new Object[] { Photo.CONTENT_ITEM_TYPE, Photo.PHOTO, png.toByteArray() } );
	}
}
