/*
 * Loads every contact with all details on the calling thread. Data rows are queried with the
 * extended projection and sort order, ContactsHelper.processExtendedContacts folds them into a
 * map, and the map's values go back as an Array.
 */
package com.elsarix.extension.contacts.functions;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.contacts.ContactsHelper;
import com.elsarix.extension.contacts.objects.Contact;
import com.elsarix.extension.contacts.util.FREUtils;

import java.util.HashMap;

public class GetContactListExtendedFunction implements FREFunction
{
	public static String TAG = GetContactListExtendedFunction.class.getSimpleName();
	
	
	/**
	 * Queries every contact at once with every detail and answers them as an Array.
	 */
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			Cursor cursor = context.getActivity().getContentResolver().query( ContactsContract.Data.CONTENT_URI,
					ContactsHelper.EXTENDED_PROJECTION, null, null, ContactsHelper.SORT_ORDER );
			// The answer is built from the map's values, so its order follows HashMap iteration
			// rather than SORT_ORDER.
			HashMap<String,Contact> contactsMap = new HashMap<String,Contact>();
			ContactsHelper.processExtendedContacts( cursor, contactsMap );
			cursor.close();
			result = ContactsHelper.convertContactsToFREArray( contactsMap.values() );
		}
		catch (Exception e)
		{
			// Any failure, including a failed query, is logged and null answered.
			FREUtils.handleException( context, e );
		}
		return result;
	}
	
}
