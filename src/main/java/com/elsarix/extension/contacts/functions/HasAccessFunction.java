/*
 * Answers whether READ_CONTACTS is granted by asking the contacts helper's hasAccess; it never
 * asks the user.
 */
package com.elsarix.extension.contacts.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.contacts.ContactsContext;
import com.elsarix.extension.contacts.util.FREUtils;

public class HasAccessFunction implements FREFunction
{
	public static String TAG = HasAccessFunction.class.getSimpleName();
	
	
	/**
	 * Whether READ_CONTACTS is granted.
	 */
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			// A context that is not a ContactsContext makes the cast fail, so null is answered.
			result = FREObject.newObject( ((ContactsContext) context).helper().hasAccess() );
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return result;
	}
	
}
