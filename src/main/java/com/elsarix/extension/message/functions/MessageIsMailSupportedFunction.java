/*
 * Answers whether the package manager resolves an ACTION_SENDTO intent with a mailto: URI to some
 * activity; it starts nothing.
 */
package com.elsarix.extension.message.functions;

import android.content.Intent;
import android.net.Uri;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.message.util.FREUtils;

public class MessageIsMailSupportedFunction implements FREFunction
{
	public static final String TAG = MessageIsMailSupportedFunction.class.getSimpleName();
	
	
	/**
	 * Whether an app handles mailto: links.
	 */
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			// The URI carries no address, since only the scheme matters for resolution.
			Intent intent = new Intent( Intent.ACTION_SENDTO, Uri.parse( "mailto:" ) );
			// resolveActivity gives null when no activity matches, and the answer is then false.
			result = FREObject.newObject( intent.resolveActivity( context.getActivity().getPackageManager() ) != null );
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return result;
	}
	
}
