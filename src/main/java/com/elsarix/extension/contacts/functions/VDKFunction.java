package com.elsarix.extension.contacts.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.contacts.ContactsContext;
import com.elsarix.extension.core.DeveloperKey;
import com.elsarix.extension.contacts.util.FREUtils;

public class VDKFunction implements FREFunction
{
	public static String TAG = VDKFunction.class.getSimpleName();
	
	
	/**
	 * Checks the developer key in args[0]; the functions behind the check run only while v is true.
	 */
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			ContactsContext ctx = (ContactsContext) context;
			ctx.v = DeveloperKey.isValid( args[0].getAsString() );
			result = FREObject.newObject( ctx.v );
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return result;
	}
	
}
