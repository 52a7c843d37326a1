package com.elsarix.extension.message.functions;

import android.content.Intent;
import android.net.Uri;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.message.MessageContext;
import com.elsarix.extension.message.util.FREUtils;

public class MessageSendMailFunction implements FREFunction
{
	public static final String TAG = MessageSendMailFunction.class.getSimpleName();
	
	
	/**
	 * Opens the mail composer with the subject (args[0]), the body (args[1]) and the
	 * comma-separated addresses (args[2]).
	 */
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			Intent intent = new Intent( Intent.ACTION_SENDTO, Uri.parse( "mailto:" ) );
			intent.putExtra( Intent.EXTRA_SUBJECT, args[0].getAsString() );
			intent.putExtra( Intent.EXTRA_TEXT, args[1].getAsString() );
			intent.putExtra( Intent.EXTRA_EMAIL, addresses( args[2].getAsString() ) );
			
			MessageContext.sendMailIntent = intent;
			context.getActivity().startActivity( intent );
			result = FREObject.newObject( true );
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return result;
	}
	
	
	/**
	 * The comma-separated addresses, trimmed; none for an empty or null list.
	 */
	public static String[] addresses( String list )
	{
		return (list == null || list.trim().isEmpty()) ? new String[0] : list.trim().split( "\\s*,\\s*" );
	}
	
}
