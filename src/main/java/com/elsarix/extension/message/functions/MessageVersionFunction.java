/*
 * Returns MessageContext.VERSION to the runtime, and the tests expect it to read as "1.12". If
 * building the value fails, the exception goes to FREUtils.handleException and the caller receives
 * null.
 */
package com.elsarix.extension.message.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.message.MessageContext;
import com.elsarix.extension.message.util.FREUtils;

public class MessageVersionFunction implements FREFunction
{
	public static final String TAG = MessageVersionFunction.class.getSimpleName();
	
	
	/**
	 * The version of the native code.
	 */
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			result = FREObject.newObject( MessageContext.VERSION );
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return result;
	}
	
}
