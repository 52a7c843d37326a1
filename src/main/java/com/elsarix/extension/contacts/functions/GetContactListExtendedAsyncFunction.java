/*
 * Asks the contacts context's helper to start a load with every detail and answers with the value
 * loadContactListExtended returns. The contacts themselves come later, after
 * GET_CONTACTS_EXTENDED, from the helper's loaded map.
 */
package com.elsarix.extension.contacts.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.contacts.ContactsContext;
import com.elsarix.extension.contacts.util.FREUtils;

public class GetContactListExtendedAsyncFunction implements FREFunction
{
	public static String TAG = GetContactListExtendedAsyncFunction.class.getSimpleName();
	
	
	/**
	 * Starts loading the contacts with every detail. GET_CONTACTS_EXTENDED follows when they are loaded.
	 */
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			// The cast fails for any context that is not a ContactsContext; the exception is
			// logged and null answered.
			result = FREObject.newObject( ((ContactsContext) context).helper().loadContactListExtended() );
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return result;
	}
	
}
