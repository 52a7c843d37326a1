/*
 * Checks the key string in args[0] with DeveloperKey.isValid, stores the answer in the context's v
 * field, where it stays after the call, and returns the same boolean. The tests show false both
 * for an empty key and for an arbitrary one.
 */
package com.elsarix.extension.message.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.message.MessageContext;
import com.elsarix.extension.core.DeveloperKey;
import com.elsarix.extension.message.util.FREUtils;

public class VDKFunction implements FREFunction
{
	public static final String TAG = VDKFunction.class.getSimpleName();
	
	
	/**
	 * Checks the developer key in args[0] and keeps the answer in v.
	 */
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			MessageContext ctx = (MessageContext) context;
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
