/*
 * Looks up one contact by numeric id and returns it as an ActionScript object. It queries each
 * Data row whose CONTACT_ID matches, and ContactsHelper groups those rows into Contact objects in
 * a map. The requested contact is then fetched from the map and converted.
 */
package com.elsarix.extension.contacts.functions;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.contacts.ContactsHelper;
import com.elsarix.extension.contacts.objects.Contact;
import com.elsarix.extension.contacts.util.FREUtils;

import java.util.HashMap;

public class GetContactDetailsFunction implements FREFunction
{
	public static String TAG = GetContactDetailsFunction.class.getSimpleName();
	
	
	
	
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		
		try
		{	
			// The id arrives as an int and is widened to long, then used only in its string form.
			long contactId = args[0].getAsInt();
			
			HashMap<String,Contact> contactsMap = new HashMap<String,Contact>();
			
			ContentResolver contentResolver = context.getActivity().getContentResolver();
	        // The id goes in as a selection argument instead of into the SQL text; for id 7 the
	        // selection is "contact_id = ?" with the argument "7".
	        Cursor dataCursor =
	        		contentResolver.query( ContactsContract.Data.CONTENT_URI,
	                             		   ContactsHelper.EXTENDED_PROJECTION,
	                             		   String.format( "%s = ?", ContactsContract.Data.CONTACT_ID ),
	                             		   new String[] { Long.toString( contactId ) },
	                             		   null );
	        ContactsHelper.processExtendedContacts( dataCursor, contactsMap );
			dataCursor.close();
			
			// The id is looked up with the same Long.toString form that was used for the query
			// argument.
			Contact contact = ContactsHelper.getContact( Long.toString( contactId ), contactsMap );
			result = ContactsHelper.convertContactToFREObject( contact );
		}
		catch (Exception e)
		{
			// Any failure, such as a missing args[0] or a null cursor, makes the function return
			// null.
			FREUtils.handleException( context, e );
		}
		
		return result;
	}
	

}
