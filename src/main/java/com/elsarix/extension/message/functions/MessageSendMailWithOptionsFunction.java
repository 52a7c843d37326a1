/*
 * Builds one mail intent from seven runtime arguments: subject, body, the to, cc and bcc lists, an
 * array of file paths and an HTML flag. The intent is stored in MessageContext.sendMailIntent and
 * then started from the context's activity. The call returns true once the intent is started. Any
 * failure, such as a missing argument or a non-array args[5], is passed to
 * FREUtils.handleException and gives null.
 */
package com.elsarix.extension.message.functions;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.message.MessageContext;
import com.elsarix.extension.message.util.FREUtils;

import java.io.File;
import java.util.ArrayList;

public class MessageSendMailWithOptionsFunction implements FREFunction
{
	public static final String TAG = MessageSendMailWithOptionsFunction.class.getSimpleName();
	
	
	/**
	 * As sendMail, with cc (args[3]) and bcc (args[4]) addresses, the files at the paths in
	 * args[5] attached, and the body taken as HTML when args[6] is true.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			String body = args[1].getAsString();
			boolean isHTML = args[6].getAsBool();
			
			ArrayList<Uri> files = new ArrayList<Uri>();
			// The cast throws ClassCastException when args[5] is not an array, which ends in the
			// catch with a null result.
			FREArray attachments = (FREArray) args[5];
			for (int i = 0; i < attachments.getLength(); ++i)
			{
				// Each path becomes a file: URI, so two paths give two entries in EXTRA_STREAM and
				// an empty array gives none.
				files.add( Uri.fromFile( new File( attachments.getObjectAt( i ).getAsString() ) ) );
			}
			
			// The selector keeps the choice to mail apps; the intent itself carries the files.
			Intent intent = new Intent( Intent.ACTION_SEND_MULTIPLE );
			intent.setSelector( new Intent( Intent.ACTION_SENDTO, Uri.parse( "mailto:" ) ) );
			intent.setType( isHTML ? "text/html" : "text/plain" );
			intent.putExtra( Intent.EXTRA_SUBJECT, args[0].getAsString() );
			// With HTML, EXTRA_TEXT gets the parsed, styled text, while EXTRA_HTML_TEXT below
			// keeps the markup as given.
			intent.putExtra( Intent.EXTRA_TEXT, isHTML ? Html.fromHtml( body ) : body );
			if (isHTML)
			{
				intent.putExtra( Intent.EXTRA_HTML_TEXT, body );
			}
			intent.putExtra( Intent.EXTRA_EMAIL, MessageSendMailFunction.addresses( args[2].getAsString() ) );
			intent.putExtra( Intent.EXTRA_CC, MessageSendMailFunction.addresses( args[3].getAsString() ) );
			intent.putExtra( Intent.EXTRA_BCC, MessageSendMailFunction.addresses( args[4].getAsString() ) );
			intent.putParcelableArrayListExtra( Intent.EXTRA_STREAM, files );
			// Asks that the app handling the intent be granted read access to its URIs.
			intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
			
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
	
}
