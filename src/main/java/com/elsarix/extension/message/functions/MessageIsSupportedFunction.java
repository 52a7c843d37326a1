/*
 * Answers the runtime's support query with true whenever the boolean can be built; if building it
 * throws, the exception goes to FREUtils.handleException and the caller gets null.
 */
package com.elsarix.extension.message.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.message.util.FREUtils;

public class MessageIsSupportedFunction implements FREFunction
{
	public static final String TAG = MessageIsSupportedFunction.class.getSimpleName();
	
	
	/**
	 * The extension works on every Android device.
	 */
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			result = FREObject.newObject( true );
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return result;
	}
	
}
