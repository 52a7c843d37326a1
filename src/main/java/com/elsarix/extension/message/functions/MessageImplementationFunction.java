/*
 * Answers the constant MessageContext.IMPLEMENTATION as an FREObject, logging the failure and
 * answering null if wrapping it fails.
 */
package com.elsarix.extension.message.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.message.MessageContext;
import com.elsarix.extension.message.util.FREUtils;

public class MessageImplementationFunction implements FREFunction
{
	public static final String TAG = MessageImplementationFunction.class.getSimpleName();
	
	
	/**
	 * The platform this implementation is for.
	 */
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			result = FREObject.newObject( MessageContext.IMPLEMENTATION );
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return result;
	}
	
}
