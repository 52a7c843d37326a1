package com.elsarix.extension.message;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The class the AIR runtime loads the message extension through. The live context is kept in a
 * static field so the SMS receivers can reach it.
 */
public class MessageExtension implements FREExtension
{
	public static MessageContext context = null;
	
	
	public void initialize()
	{
	}
	
	
	public FREContext createContext( String contextType )
	{
		context = new MessageContext();
		return context;
	}
	
	
	public void dispose()
	{
		context = null;
	}
	
}
