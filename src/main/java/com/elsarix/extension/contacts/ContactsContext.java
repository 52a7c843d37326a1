/*
 * Native context that the AIR runtime attaches to the ActionScript side of the contacts extension.
 * getFunctions gives the runtime a table of callable functions keyed by name. helper() builds one
 * ContactsHelper on the context's activity and returns that same instance on later calls. dispose
 * finishes any contact picker activity held in the static field and disposes the helper, so the
 * next helper() call starts from a new one.
 */
package com.elsarix.extension.contacts;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.extension.contacts.activities.ContactPickerActivity;
import com.elsarix.extension.contacts.functions.AddContactFunction;
import com.elsarix.extension.contacts.functions.AddContactWithUIFunction;
import com.elsarix.extension.contacts.functions.GetContactDetailsFunction;
import com.elsarix.extension.contacts.functions.GetContactImageFunction;
import com.elsarix.extension.contacts.functions.GetContactListBasicAsyncFunction;
import com.elsarix.extension.contacts.functions.GetContactListBasicFunction;
import com.elsarix.extension.contacts.functions.GetContactListExtendedAsyncFunction;
import com.elsarix.extension.contacts.functions.GetContactListExtendedFunction;
import com.elsarix.extension.contacts.functions.GetLoadedContactsFunction;
import com.elsarix.extension.contacts.functions.GetNumContactsFunction;
import com.elsarix.extension.contacts.functions.HasAccessFunction;
import com.elsarix.extension.contacts.functions.ImplementationFunction;
import com.elsarix.extension.contacts.functions.IsSupportedFunction;
import com.elsarix.extension.contacts.functions.RequestAccessFunction;
import com.elsarix.extension.contacts.functions.ShowContactPickerFunction;
import com.elsarix.extension.contacts.functions.VDKFunction;
import com.elsarix.extension.contacts.functions.VersionFunction;

import java.util.HashMap;
import java.util.Map;

public class ContactsContext extends FREContext
{
	
	public static String VERSION 		= "2.6";
	public static String IMPLEMENTATION	= "Android";
	
	// Used if calling native UI
	public static ContactPickerActivity pickerActivity			= null;
	
	public boolean v = false;
	
	
	public ContactsContext()
	{
	}
	
	
	public void dispose () 
	{			
		// The picker field is static, so it is nulled after finishing. This stops a later dispose
		// from finishing the same activity again.
		if (pickerActivity != null)
		{
			pickerActivity.finish();
			pickerActivity = null;
		}
		
		// Disposing the helper empties its contact map and destroys its loaders. Nulling the field
		// makes the next helper() call build a new helper instead of reusing the disposed one.
		if (_helper != null)
		{
			_helper.dispose();
			_helper = null;
		}
	}
	
	public Map<String, FREFunction> getFunctions() 
	{
		// Keys are the names the ActionScript side passes when it calls into the extension. Each
		// call builds new function objects.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put( "isSupported",					new IsSupportedFunction() );
		functionMap.put( "version", 					new VersionFunction() );
		functionMap.put( "implementation", 				new ImplementationFunction() );

		functionMap.put( "vV2", 						new VDKFunction() );
		
		functionMap.put( "requestAccess",				new RequestAccessFunction() );
		functionMap.put( "hasAccess",			 		new HasAccessFunction() );
		functionMap.put( "showContactPicker", 			new ShowContactPickerFunction() );
		functionMap.put( "getContactDetails", 			new GetContactDetailsFunction() );
		functionMap.put( "getContactListBasic", 			new GetContactListBasicFunction() );
		functionMap.put( "getContactListBasicAsync", 		new GetContactListBasicAsyncFunction() );
		functionMap.put( "getContactListExtended", 		new GetContactListExtendedFunction() );
		functionMap.put( "getContactListExtendedAsync",	new GetContactListExtendedAsyncFunction() );
		functionMap.put( "getContactImage", 				new GetContactImageFunction() );
		functionMap.put( "getNumContacts", 				new GetNumContactsFunction() );
		functionMap.put( "getLoadedContacts", 			new GetLoadedContactsFunction() );
		functionMap.put( "addContact", 					new AddContactFunction() );
		functionMap.put( "addContactWithUI", 			new AddContactWithUIFunction() );
		
		return functionMap;
	}
	
	
	public ContactsHelper helper()
	{
		// Built on first use with the activity of that moment. Later calls return the same helper
		// until dispose clears the field.
		if (_helper == null)
		{
			_helper = new ContactsHelper(this.getActivity());
		}
		return _helper;
	}
	private ContactsHelper _helper = null;
	
}
