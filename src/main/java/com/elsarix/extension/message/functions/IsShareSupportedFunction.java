/*
 * Answers the share controller's isSupported check from the message context. A failure, such as a
 * context of another type, is logged and null answered.
 */
package com.elsarix.extension.message.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.message.MessageContext;
import com.elsarix.extension.message.util.FREUtils;

public class IsShareSupportedFunction implements FREFunction
{
	public static final String TAG = IsShareSupportedFunction.class.getSimpleName();
	
	
	/**
	 * Whether an app takes shared text.
	 */
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			result = FREObject.newObject( ((MessageContext) context).shareController().isSupported() );
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return result;
	}
	
}
