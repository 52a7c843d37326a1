/*
 * Answers the constant ContactsContext.VERSION as an FREObject; a failure is logged and null
 * answered.
 */
package com.elsarix.extension.contacts.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.contacts.ContactsContext;
import com.elsarix.extension.contacts.util.FREUtils;

public class VersionFunction implements FREFunction
{
	public static String TAG = VersionFunction.class.getSimpleName();
	
	
	/**
	 * The version of the native code.
	 */
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			result = FREObject.newObject( ContactsContext.VERSION );
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return result;
	}
	
}
