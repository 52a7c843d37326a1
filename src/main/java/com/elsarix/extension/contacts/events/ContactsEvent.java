/*
 * String codes for the contacts extension's status events, each prefixed contacts:. Two mark
 * finished loads and three the picker's outcome.
 */
package com.elsarix.extension.contacts.events;

/**
 * Codes of the status events the contacts extension dispatches.
 */
public class ContactsEvent
{
	public static final String GET_CONTACTS 			= "contacts:get_contacts";
	public static final String GET_CONTACTS_EXTENDED 	= "contacts:get_contacts_extended";
	
	/**
	 * Codes for the picker's outcome: a pick, a cancel, and the picker closing.
	 */
	public static final String CONTACT_SELECTED 		= "contacts:contact_selected";
	public static final String CONTACTPICKER_CANCEL 	= "contacts:contactpicker_cancel";
	public static final String CONTACTPICKER_CLOSED 	= "contacts:contactpicker_closed";
	
}
