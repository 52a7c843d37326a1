package com.elsarix.extension.contacts;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The class the AIR runtime loads the contacts extension through. The live context is kept in a
 * static field so the picker activity and the helper's loaders can reach it.
 */
public class ContactsExtension implements FREExtension
{
	public static ContactsContext context = null;
	
	
	public void initialize()
	{
	}
	
	
	public FREContext createContext( String contextType )
	{
		context = new ContactsContext();
		return context;
	}
	
	
	public void dispose()
	{
		context = null;
	}
	
}
