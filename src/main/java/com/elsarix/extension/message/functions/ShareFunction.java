/*
 * Casts the context to MessageContext, hands the text in args[0] to its share controller and
 * returns that controller's boolean answer. A wrong context type, a missing argument or a failed
 * start is reported through FREUtils.handleException, and the result is then null.
 */
package com.elsarix.extension.message.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.message.MessageContext;
import com.elsarix.extension.message.util.FREUtils;

public class ShareFunction implements FREFunction
{
	public static final String TAG = ShareFunction.class.getSimpleName();
	
	
	/**
	 * Opens the share chooser with the text in args[0].
	 */
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			result = FREObject.newObject( ((MessageContext) context).shareController().share( args[0].getAsString() ) );
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return result;
	}
	
}
