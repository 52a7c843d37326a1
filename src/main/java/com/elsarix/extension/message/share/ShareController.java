package com.elsarix.extension.message.share;

import android.content.Intent;

import com.elsarix.extension.message.MessageContext;

/**
 * Shares text through the apps that take ACTION_SEND.
 */
public class ShareController
{
	private MessageContext _context;
	
	
	public ShareController( MessageContext context )
	{
		_context = context;
	}
	
	
	/**
	 * Whether an app takes shared text.
	 */
	public boolean isSupported()
	{
		return shareIntent( "" ).resolveActivity( _context.getActivity().getPackageManager() ) != null;
	}
	
	
	/**
	 * Opens the share chooser with the text. Returns true once it is started.
	 */
	public boolean share( String text )
	{
		_context.getActivity().startActivity( Intent.createChooser( shareIntent( text ), null ) );
		return true;
	}
	
	
	private static Intent shareIntent( String text )
	{
		Intent intent = new Intent( Intent.ACTION_SEND );
		intent.setType( "text/plain" );
		intent.putExtra( Intent.EXTRA_TEXT, text );
		return intent;
	}
	
}
