package com.elsarix.extension.contacts.objects;

import java.util.ArrayList;

/**
 * One postal address: each part is a property whose type names it, such as "street" or "city".
 */
public class Address
{
	public ArrayList<ContactProperty> properties = new ArrayList<ContactProperty>();
	
}
