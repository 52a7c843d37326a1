/*
 * Answers true on every call; null is answered only if building the boolean throws.
 */
package com.elsarix.extension.contacts.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.contacts.util.FREUtils;

public class IsSupportedFunction implements FREFunction
{
	public static String TAG = IsSupportedFunction.class.getSimpleName();
	
	
	/**
	 * The extension works on every Android device.
	 */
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
