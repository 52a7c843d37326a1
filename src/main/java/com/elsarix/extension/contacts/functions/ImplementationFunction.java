/*
 * Answers the constant ContactsContext.IMPLEMENTATION as an FREObject.
 */
package com.elsarix.extension.contacts.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.contacts.ContactsContext;
import com.elsarix.extension.contacts.util.FREUtils;

public class ImplementationFunction implements FREFunction
{
	public static String TAG = ImplementationFunction.class.getSimpleName();
	
	
	/**
	 * The platform this implementation is for.
	 */
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			// A failure while wrapping the constant is logged, and the result stays null.
			result = FREObject.newObject( ContactsContext.IMPLEMENTATION );
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return result;
	}
	
}
