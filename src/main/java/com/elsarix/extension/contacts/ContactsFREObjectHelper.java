/*
 * Copies contact values passed from ActionScript into Java lists. Each array element is an object
 * with isPrimary, label and value properties, and it becomes a ContactProperty whose type holds
 * the label. convertAddressArray reads each element's properties array the same way into a new
 * Address.
 */
package com.elsarix.extension.contacts;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREObject;
import com.elsarix.extension.contacts.objects.Address;
import com.elsarix.extension.contacts.objects.ContactProperty;

import java.util.ArrayList;

public class ContactsFREObjectHelper
{
	public static void convertPropertyArray( FREArray propertyArray, ArrayList<ContactProperty> destination ) throws Exception
	{
		// An element that lacks one of the three properties, or holds the wrong type, throws. The
		// destination then keeps only the elements converted before it.
		for (int i = 0; i < propertyArray.getLength() ; ++i)
		{
			FREObject propObj = propertyArray.getObjectAt( i );
			ContactProperty property = new ContactProperty();
			property.isPrimary	= propObj.getProperty( "isPrimary" ).getAsBool();
			property.type 		= propObj.getProperty( "label" ).getAsString();
			property.value 		= propObj.getProperty( "value" ).getAsString();
			destination.add( property );
		} 
	}
		 	
		
	
	public static void convertAddressArray( FREArray propertyArray, ArrayList<Address> destination ) throws Exception
	{	
		for (int i = 0; i < propertyArray.getLength() ; ++i)
		{
			FREObject propObj = propertyArray.getObjectAt( i );
			Address address = new Address();
			convertPropertyArray( (FREArray)propObj.getProperty( "properties" ), address.properties );
			destination.add( address );
		}  
	}
	
}
