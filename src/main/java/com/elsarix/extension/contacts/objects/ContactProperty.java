/*
 * A type and value pair, with a primary flag, used for each email or phone entry of a Contact.
 */
package com.elsarix.extension.contacts.objects;

public class ContactProperty
{
	public ContactProperty()
	{
		type = "";
		value = "";
	}
	
	
	public ContactProperty( String type, String value )
	{
		this.type = type;
		this.value = value;
	}
	
	
	public String type;
	public String value;
	public Boolean isPrimary = false;
	
}
