/*
 * Answers, as an Array, the contacts map the context's helper holds from its last load. No query
 * runs, so the result reflects the provider only as of that load.
 */
package com.elsarix.extension.contacts.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.contacts.ContactsContext;
import com.elsarix.extension.contacts.ContactsHelper;
import com.elsarix.extension.contacts.util.FREUtils;

public class GetLoadedContactsFunction implements FREFunction
{
	public static String TAG = GetLoadedContactsFunction.class.getSimpleName();
	
	
	/**
	 * The contacts the last load gave, as an Array.
	 */
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			// The cast fails for a context that is not a ContactsContext; the failure is logged
			// and null answered.
			result = ContactsHelper.convertContactsToFREArray( ((ContactsContext) context).helper().getContacts().values() );
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return result;
	}
	
}
