/*
 * Counts the contacts the provider lists by querying the Contacts table for ids only and answering
 * the cursor's row count.
 */
package com.elsarix.extension.contacts.functions;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.contacts.util.FREUtils;

public class GetNumContactsFunction implements FREFunction
{
	public static String TAG = GetNumContactsFunction.class.getSimpleName();
	
	
	/**
	 * The number of contacts the provider lists.
	 */
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			// Projecting only _ID keeps the cursor small; the row count does not depend on which
			// columns are asked for.
			Cursor cursor = context.getActivity().getContentResolver().query( ContactsContract.Contacts.CONTENT_URI,
					new String[] { ContactsContract.Contacts._ID }, null, null, null );
			result = FREObject.newObject( cursor.getCount() );
			cursor.close();
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return result;
	}
	
}
