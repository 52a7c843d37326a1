/*
 * Plain data holder for one contact, shared between the native contacts code and its ActionScript
 * objects. The string constants are property names for reading and writing the ActionScript side;
 * for example, the add functions call args[0].getProperty(CONTACT_ID). Fields are public and set
 * directly. The constructor creates the three lists empty so that converters can append to them.
 */
package com.elsarix.extension.contacts.objects;

import java.util.ArrayList;

public class Contact
{
	public static final String CONTACT_ID = "contactId";
	public static final String FIRST_NAME = "firstName";
	public static final String LAST_NAME = "lastName";
	public static final String MIDDLE_NAME = "middleName";
	public static final String FULL_NAME = "fullName";
	public static final String EMAILS = "emailAddresses";
	public static final String PHONES = "phoneNumbers";
	public static final String ADDRESSES = "addresses";
	
	public static final String ORGANISATION = "organisation";
	public static final String BIRTHDAY = "birthday";
	public static final String ACCOUNT_NAME = "accountName";
	public static final String PHONE_COUNT = "phoneCount";
	public static final String EMAIL_COUNT = "emailCount";
	public static final String HASIMAGE = "hasImage";
	public static final String IMAGEWIDTH = "imageWidth";
	public static final String IMAGEHEIGHT = "imageHeight";
	
	
	
	
	/**
	 * The lists are allocated here so that callers can add entries without checking for null. The
	 * string fields are left null.
	 */
	public Contact()
	{
		firstName = null;
		lastName = null;
		middleName = null;
		prefix = null;
		id = null;
		
		organisationName = null;
		organisationTitle = null;
		
		emails = new ArrayList<ContactProperty>();
		phones = new ArrayList<ContactProperty>();
		addresses = new ArrayList<Address>();
	}

	
	/**
	 * Kept as a string; the add functions store the int contactId in decimal form.
	 */
	public String id;

	public String firstName;
	public String lastName;
	public String middleName;
	public String prefix;
	public String fullName;

	public String organisationName;
	public String organisationTitle;
	public String birthday;
	
	/**
	 * The count and image fields start at zero or false until a caller fills them in.
	 */
	public int phoneCount = 0;
	public int emailCount = 0;
	public boolean hasImage = false;
	public int imageWidth = 0;
	public int imageHeight = 0;
	
	public ArrayList<ContactProperty> emails;
	public ArrayList<ContactProperty> phones;
	public ArrayList<Address> addresses;

	
	
	
	@Override
	public String toString()
	{
		// Only the name parts are printed, and a missing part shows as "null", for example
		// [Contact(Ann,null,Lee)].
		return String.format( "[Contact(%s,%s,%s)]", firstName, middleName, lastName );
	}


}
