/*
 * Runs the contacts and message extensions side by side under Robolectric through TestHost and
 * checks what they share. Each keeps its live context in a static field until it is disposed, both
 * answer the support, version and implementation queries, and both refuse developer keys. Each
 * test loads fresh extensions on an activity built by TestHost.activity.
 */
package com.elsarix.extension;

import static com.elsarix.extension.TestHost.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.elsarix.extension.contacts.ContactsContext;
import com.elsarix.extension.contacts.ContactsExtension;
import com.elsarix.extension.message.MessageContext;
import com.elsarix.extension.message.MessageExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtensionsTest
{
	private final Activity activity = TestHost.activity();

	@Test
	public void loadKeepsTheLiveContextUntilDispose()
	{
		ContactsExtension contacts = new ContactsExtension();
		MessageExtension message = new MessageExtension();
		FREContext contactsContext = TestHost.load( contacts, activity );
		FREContext messageContext = TestHost.load( message, activity );
		assertSame( contactsContext, ContactsExtension.context );
		assertSame( messageContext, MessageExtension.context );

		// Once each context and its extension are disposed, both static fields must read null.
		contactsContext.dispose();
		contacts.dispose();
		messageContext.dispose();
		message.dispose();
		assertNull( ContactsExtension.context );
		assertNull( MessageExtension.context );
	}

	@Test
	public void bothAnswerSupportVersionAndImplementation()
	{
		FREContext contacts = TestHost.load( new ContactsExtension(), activity );
		FREContext message = TestHost.load( new MessageExtension(), activity );
		assertTrue( call( contacts, "isSupported" ).getAsBool() );
		assertTrue( call( message, "isSupported" ).getAsBool() );
		// Each extension reports its own version string, so a change to either one shows up here.
		assertEquals( "2.6", call( contacts, "version" ).getAsString() );
		assertEquals( "1.12", call( message, "version" ).getAsString() );
		assertEquals( "Android", call( contacts, "implementation" ).getAsString() );
		assertEquals( "Android", call( message, "implementation" ).getAsString() );
	}

	@Test
	public void theKeyCheckRefusesEveryKey()
	{
		ContactsContext contacts = (ContactsContext) TestHost.load( new ContactsExtension(), activity );
		MessageContext message = (MessageContext) TestHost.load( new MessageExtension(), activity );
		// An empty key and an arbitrary key both give false, and the v fields on both contexts
		// stay false afterwards.
		for (String key : new String[] { "", "any-key" })
		{
			assertFalse( call( contacts, "vV2", FREObject.newObject( key ) ).getAsBool() );
			assertFalse( call( message, "vV2", FREObject.newObject( key ) ).getAsBool() );
		}
		assertFalse( contacts.v );
		assertFalse( message.v );
	}
}
