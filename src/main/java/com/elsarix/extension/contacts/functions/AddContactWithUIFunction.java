/*
 * Copies the id, names, emails, phones and addresses from args[0] into a new Contact, the same
 * conversion the non-UI add uses. It then passes the Contact to addContactWithUI on the context's
 * helper. The returned Boolean is that call's result, or false when ctx.v is false.
 */
package com.elsarix.extension.contacts.functions;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.contacts.ContactsContext;
import com.elsarix.extension.contacts.ContactsFREObjectHelper;
import com.elsarix.extension.contacts.objects.Contact;
import com.elsarix.extension.contacts.util.FREUtils;

public class AddContactWithUIFunction implements FREFunction
{
	public static final String TAG = AddContactWithUIFunction.class.getSimpleName();


	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		boolean success = false;
		try
		{
			ContactsContext ctx = (ContactsContext)context;
			if (ctx.v)
			{
				Contact contact = new Contact();
				// A contactId that cannot be read as an int makes getAsInt throw. Control then
				// skips to the catch, and null is returned.
				contact.id = Integer.toString( args[0].getProperty(Contact.CONTACT_ID).getAsInt() );
				contact.firstName = args[0].getProperty(Contact.FIRST_NAME).getAsString();
				contact.lastName = args[0].getProperty(Contact.LAST_NAME).getAsString();
				contact.middleName = args[0].getProperty(Contact.MIDDLE_NAME).getAsString();
				contact.fullName = args[0].getProperty(Contact.FULL_NAME).getAsString();
				ContactsFREObjectHelper.convertPropertyArray( (FREArray)args[0].getProperty(Contact.EMAILS), contact.emails );
				ContactsFREObjectHelper.convertPropertyArray( (FREArray)args[0].getProperty(Contact.PHONES), contact.phones );
				ContactsFREObjectHelper.convertAddressArray( (FREArray)args[0].getProperty(Contact.ADDRESSES), contact.addresses );
				
				// The helper's return value becomes the Boolean passed back to the caller.
				success = ctx.helper().addContactWithUI( contact );
			}

        	result = FREObject.newObject( success );
		}
		catch (Exception e)
		{
			// The error is passed to FREUtils, and the caller receives null, not false.
			FREUtils.handleException( context, e );
		}
		
		return result;
	}
	

}
