/*
 * Reads the device's contacts into a map of Contact objects keyed by contact id, writes new
 * contacts, and turns Contact objects into ActionScript objects. Loads run through the activity's
 * LoaderManager. A load method clears the shared map and starts a CursorLoader over every Data
 * row. onLoadFinished then folds the rows into the map and dispatches a status event, and
 * getContacts returns the filled map. The basic pass keeps names, birthday and image size, and
 * only counts phones and emails. The extended pass also keeps each phone, email, address and work
 * organisation. Writes go either through one batch of provider inserts or through the system's
 * insert screen.
 */
package com.elsarix.extension.contacts;

import android.Manifest;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREObject;
import com.elsarix.extension.contacts.events.ContactsEvent;
import com.elsarix.extension.contacts.objects.Address;
import com.elsarix.extension.contacts.objects.Contact;
import com.elsarix.extension.contacts.objects.ContactProperty;
import com.elsarix.extension.contacts.util.FREUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class ContactsHelper implements LoaderManager.LoaderCallbacks<Cursor>
{
	
	public static String TAG = ContactsHelper.class.getSimpleName();
	
	
	////////////////////////////////////////////////////
	// DATA 
	//
	
	private static final int 	GET_CONTACTS_BASIC_QUERY_ID 	= 11;
	/**
	 * Loader ids for the two queries. onCreateLoader and onLoadFinished switch on them, and each
	 * load destroys its id before starting so that a fresh query runs.
	 */
	private static final int 	GET_CONTACTS_EXTENDED_QUERY_ID 	= 12;

	
	/**
	 * Columns read from each Data row. The DATA1 to DATA15 names reached through StructuredName
	 * are the generic Data columns. So one projection serves name, phone, email, event,
	 * organisation, postal and photo rows, and each row kind reads the columns by its own meaning.
	 */
	public final static String[] BASIC_PROJECTION = 
        new String[] {
			ContactsContract.Data._ID,
			ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.MIMETYPE,
            ContactsContract.Data.IS_PRIMARY,
            
            ContactsContract.CommonDataKinds.StructuredName.DATA1,
            ContactsContract.CommonDataKinds.StructuredName.DATA2,
            ContactsContract.CommonDataKinds.StructuredName.DATA3,
            ContactsContract.CommonDataKinds.StructuredName.DATA4,
            ContactsContract.CommonDataKinds.StructuredName.DATA5,
            ContactsContract.CommonDataKinds.StructuredName.DATA6,
            ContactsContract.CommonDataKinds.StructuredName.DATA7,
            ContactsContract.CommonDataKinds.StructuredName.DATA8,
            ContactsContract.CommonDataKinds.StructuredName.DATA9,
            ContactsContract.CommonDataKinds.StructuredName.DATA10,
            ContactsContract.CommonDataKinds.StructuredName.DATA11,
            ContactsContract.CommonDataKinds.StructuredName.DATA12,
            ContactsContract.CommonDataKinds.StructuredName.DATA13,
            ContactsContract.CommonDataKinds.StructuredName.DATA14,
            ContactsContract.CommonDataKinds.StructuredName.DATA15
        };
	
	
	/**
	 * The same columns as BASIC_PROJECTION. The two passes differ only in how processBasicContacts
	 * and processExtendedContacts read the rows.
	 */
	public final static String[] EXTENDED_PROJECTION = 
        new String[] {
			ContactsContract.Data._ID,
			ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.MIMETYPE,
            ContactsContract.Data.IS_PRIMARY,
            
            ContactsContract.CommonDataKinds.StructuredName.DATA1,
            ContactsContract.CommonDataKinds.StructuredName.DATA2,
            ContactsContract.CommonDataKinds.StructuredName.DATA3,
            ContactsContract.CommonDataKinds.StructuredName.DATA4,
            ContactsContract.CommonDataKinds.StructuredName.DATA5,
            ContactsContract.CommonDataKinds.StructuredName.DATA6,
            ContactsContract.CommonDataKinds.StructuredName.DATA7,
            ContactsContract.CommonDataKinds.StructuredName.DATA8,
            ContactsContract.CommonDataKinds.StructuredName.DATA9,
            ContactsContract.CommonDataKinds.StructuredName.DATA10,
            ContactsContract.CommonDataKinds.StructuredName.DATA11,
            ContactsContract.CommonDataKinds.StructuredName.DATA12,
            ContactsContract.CommonDataKinds.StructuredName.DATA13,
            ContactsContract.CommonDataKinds.StructuredName.DATA14,
            ContactsContract.CommonDataKinds.StructuredName.DATA15
        };
	
    /**
     * Rows come sorted by MIMETYPE, so all rows of one kind arrive together across contacts. A
     * contact's phones, emails and addresses are added in the order the cursor gives within that
     * kind.
     */
    public final static String SORT_ORDER = ContactsContract.Data.MIMETYPE;
    
    
    
	
	
	////////////////////////////////////////////////////
	// METHODS 
	//
	
	public ContactsHelper(Activity activity)
	{
		// The map is created once here and then reused. Loads clear it rather than replace it, so
		// a reference taken from getContacts sees later loads.
		_activity = activity;
		_contactsMap = new HashMap<String, Contact>();
	}
	
	
	public void dispose()
	{
		// With _activity set to null afterwards, both load methods return false from then on.
		_contactsMap.clear();

		if (_activity != null)
		{
			_activity.getLoaderManager().destroyLoader( GET_CONTACTS_BASIC_QUERY_ID );
			_activity.getLoaderManager().destroyLoader( GET_CONTACTS_EXTENDED_QUERY_ID );
		}
		_activity = null;
	}
	
	
	
	public Boolean hasAccess()
	{
		Boolean hasAccess = false;
		
		// Check if we have read permission
		
		PackageManager pm = _activity.getPackageManager();
		// Asks the package manager whether READ_CONTACTS is granted to this app's package. Any
		// other result, denied included, leaves the answer false.
		int hasPerm = pm.checkPermission(Manifest.permission.READ_CONTACTS, _activity.getPackageName());
		if (hasPerm == PackageManager.PERMISSION_GRANTED) 
		{
			hasAccess = true;
		}
		
		return hasAccess;
	}
	
	
	
	public Boolean loadContactListBasic( )
	{
		Boolean loaded = false;
		if (_activity != null)
		{
			// Clearing before the query starts drops the results of any earlier load. Destroying
			// the loader first makes initLoader create a new loader and run the query again,
			// instead of reusing one that already holds data.
			_contactsMap.clear();
			_activity.getLoaderManager().destroyLoader( GET_CONTACTS_BASIC_QUERY_ID );
			_activity.getLoaderManager().initLoader( GET_CONTACTS_BASIC_QUERY_ID, null, this );
	        // True only means the load was started. The contacts arrive later in onLoadFinished,
	        // which dispatches ContactsEvent.GET_CONTACTS when ContactsExtension.context is set.
	        loaded = true;
		}
		return loaded;
	}
	
	
	public Boolean loadContactListExtended( )
	{
		Boolean loaded = false;
		if (_activity != null)
		{
			// Same steps as loadContactListBasic with the extended id. The map is shared, so
			// either load empties what the other produced.
			_contactsMap.clear();
			_activity.getLoaderManager().destroyLoader( GET_CONTACTS_EXTENDED_QUERY_ID );
			_activity.getLoaderManager().initLoader( GET_CONTACTS_EXTENDED_QUERY_ID, null, this );
	        loaded = true;
		} 
		return loaded;
	}
	
	
	public HashMap<String,Contact> getContacts()
	{
		// Returns the live map, not a copy, so a later load clears and refills what the caller
		// holds.
		return _contactsMap;
	}
	
	
	
	public boolean addContact(Contact contact)
	{
		// A contact without a full, first or last name is neither logged further nor written, and
		// the method returns false.
		FREUtils.log(TAG, "addContact( %s )", contact.toString());
		if (validContact(contact))
		{
			for (ContactProperty prop : contact.emails)
			{
				FREUtils.log(TAG, "email: %s:%s", prop.type, prop.value);
			}
			for (ContactProperty prop : contact.phones)
			{
				FREUtils.log(TAG, "phone: %s:%s", prop.type, prop.value);
			}
			
			for (Address address : contact.addresses)
			{
				FREUtils.log(TAG, "address ---------- ");
				for (ContactProperty prop : address.properties)
				{
					FREUtils.log(TAG, "address: %s:%s", prop.type, prop.value);
				}
			}
			
			
			// Every insert after the first uses a back reference to result 0. So each data row
			// gets the id of the raw contact created by the first operation in the same batch.
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			       
            // Null account type and name create a raw contact that belongs to no account.
            ops.add(ContentProviderOperation.newInsert(
                ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
            
            // The name row is always written, even when some name fields are null. validContact
            // has already required at least one of full, first or last name.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
            	.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, contact.firstName )
                .withValue(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, contact.middleName )
                .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, contact.lastName )
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contact.fullName )
                .build());
            
            // EMAILS 
            
            for (ContactProperty prop : contact.emails)
            {
	            ops.add(ContentProviderOperation.newInsert( ContactsContract.Data.CONTENT_URI)        	
                	.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,0)
                    .withValues(propertyValues(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, prop))
                    .build());
            }
            
            
            // PHONES
            
            for (ContactProperty prop : contact.phones)
            {
	            ops.add(ContentProviderOperation.newInsert( ContactsContract.Data.CONTENT_URI )    
	            	.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,0)
	                .withValues(propertyValues(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, prop))
	                .build());
            }
            
            
            // ADDRESS
            
            for (Address address : contact.addresses)
            {
	            // Each Address becomes one postal row. Only the property types addressValues knows
	            // are stored.
	            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
            		.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
            		.withValues(addressValues(address))
            		.build());
            }
            
            try
            {
	            // A failure anywhere in the batch goes to FREUtils.handleException, and the method
	            // returns false instead of throwing.
	            _activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops); 
	            return true;
            }
            catch (Exception e)
            {
            	FREUtils.handleException(null, e);
            }
            
		}
		return false;
	}
	
	
	/**
	 * The values of an email or phone row: the label (such as "mobile") is stored as a custom
	 * type with the label beside it, since the TYPE column holds type numbers. Email's ADDRESS,
	 * TYPE and LABEL are the same columns as Phone's.
	 */
	public static ContentValues propertyValues(String mimeType, ContactProperty prop)
	{
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.MIMETYPE, mimeType);
		values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, prop.value);
		values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.BaseTypes.TYPE_CUSTOM);
		values.put(ContactsContract.CommonDataKinds.Phone.LABEL, prop.type);
		values.put(ContactsContract.Data.IS_PRIMARY, prop.isPrimary);
		return values;
	}
	
	
	/**
	 * The values of one StructuredPostal row. Property types other than the six handled are
	 * ignored. A repeated type overwrites the earlier value.
	 */
	public static ContentValues addressValues(Address address)
	{
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
		for (ContactProperty prop : address.properties)
		{
			// Types match exactly and with case, so "Street" or "postcode" is dropped. For
			// example, properties street=1 Main St and zip=12345 give a row with only STREET and
			// POSTCODE set.
			if (prop.type.equals("street"))
			{
				values.put(ContactsContract.CommonDataKinds.StructuredPostal.STREET, prop.value );

			} else if (prop.type.equals("city"))
			{
				values.put(ContactsContract.CommonDataKinds.StructuredPostal.CITY, prop.value );

			} else if (prop.type.equals("zip"))
			{
				values.put(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, prop.value );

			} else if (prop.type.equals("state"))
			{
				// Read back as "state" by processExtendedContacts.
				values.put(ContactsContract.CommonDataKinds.StructuredPostal.REGION, prop.value );

			} else if (prop.type.equals("country"))
			{
				values.put(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, prop.value );

			} else if (prop.type.equals("formatted_address"))
			{
				values.put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, prop.value );
			}
		}
		return values;
	}
	
	
	/**
	 * Opens the system's new-contact screen filled from the contact. Returns true once it is
	 * started, false for a contact without a name.
	 */
	public Boolean addContactWithUI(Contact contact)
	{
		FREUtils.log(TAG, "addContactWithUI( %s )", contact.toString());
		if (validContact(contact))
		{
			ArrayList<ContentValues> data = new ArrayList<ContentValues>();
			for (ContactProperty prop : contact.emails)
			{
				data.add(propertyValues(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, prop));
			}
			for (ContactProperty prop : contact.phones)
			{
				data.add(propertyValues(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, prop));
			}
			for (Address address : contact.addresses)
			{
				data.add(addressValues(address));
			}
			
			ArrayList<String> names = new ArrayList<String>();
			// The fallback name joins the non-empty name parts with single spaces and is used only
			// when fullName is empty. For example, first Ann, middle null and last Lee give "Ann
			// Lee".
			for (String name : new String[] { contact.firstName, contact.middleName, contact.lastName })
			{
				if (name != null && name.isEmpty() == false) names.add(name);
			}
			
			// The insert screen's DATA extra takes rows in the same ContentValues form that
			// addContact writes. So emails, phones and addresses reuse propertyValues and
			// addressValues.
			Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
			intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
			intent.putExtra(ContactsContract.Intents.Insert.NAME,
					(contact.fullName != null && contact.fullName.isEmpty() == false) ? contact.fullName : TextUtils.join(" ", names));
			intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
			// Whether the user then saves the contact is not reported back through this method.
			_activity.startActivity(intent);
			return true;
		}
		return false;
	}
	
	
	
	////////////////////////////////////////////////////
	// UTILS 
	//
	
	public static Contact getContact( String id, HashMap<String,Contact> contactsMap )
	{
		// Get-or-create by contact id. The first row seen for an id creates the Contact, and every
		// later row with that id updates the same object. For example, name, phone and email rows
		// with contact id 42 yield one Contact with its name set, phoneCount 1 and emailCount 1 in
		// the basic pass.
		Contact contact = null;
		if (contactsMap.containsKey(id))
		{
			contact = contactsMap.get(id);
		}
		else
		{
			contact = new Contact();
			contact.id = id;
			contactsMap.put(id, contact);
		}
		return contact;
	}
	
	
	
	public static void processBasicContacts( Cursor cursor, HashMap<String, Contact> contactsMap )
	{
		// Position before the first row so the loop visits every row
		cursor.moveToPosition(-1);
		// Each row is handled in its own try. A row that throws is printed and skipped, and the
		// rest are still read.
		while (cursor.moveToNext()) 
		{
			try 
			{
    			String	id 		= cursor.getString(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
    			String 	mimeType 	= cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
    			
				Contact contact = getContact( id, contactsMap ); 
    			
				// Rows of kinds not matched below still create an empty Contact through
				// getContact.
				if (mimeType.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) 
				{
					contact.prefix			= cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA4));
					contact.fullName 		= cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA1));
					contact.firstName 		= cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA2));
					contact.middleName 		= cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA5));
					contact.lastName 		= cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA3));
					
				} else if (mimeType.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) 
				{
					// The basic pass only counts phones and emails; the extended pass is the one
					// that reads their values.
					++contact.phoneCount;
					
				} else if (mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) 
				{
					++contact.emailCount;
					
				} else if (mimeType.equals(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE))
				{
					// Only birthday events are kept, other event types are ignored, and a later
					// birthday row replaces an earlier one.
					if (cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.DATA2)) == ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY)
					{
						contact.birthday		= cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.DATA1));
					}
					
				} else if (mimeType.equals(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE))
				{
					// DATA15 holds the photo bytes for photo rows.
					byte data[] = cursor.getBlob(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.DATA15));
					if (data != null)
					{ 
						contact.hasImage = true;
						InputStream is = new ByteArrayInputStream(data);
						
						BitmapFactory.Options options = new BitmapFactory.Options();
		    			// Decoding bounds only reads the image size without building a bitmap.
		    			// Unlike the extended pass, every later photo row with data overwrites the
		    			// size here.
		    			options.inJustDecodeBounds = true;
		    			BitmapFactory.decodeStream(is, null, options);
		    			contact.imageHeight = options.outHeight;
		    			contact.imageWidth = options.outWidth;
					}
				}
					
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	
	
	public static void processExtendedContacts( Cursor cursor, HashMap<String, Contact> contactsMap )
	{
		try
		{
			// Position before the first row so the loop visits every row
			cursor.moveToPosition(-1);
			// Unlike the basic pass, the whole loop shares one try. The first row that throws ends
			// the pass, the rows after it are not read, and the map keeps what was processed so
			// far.
			while (cursor.moveToNext()) 
			{
				String	id 		= cursor.getString(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
    			String 	mimeType 	= cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
				Contact contact = getContact( id, contactsMap );
    			
    			if (mimeType.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE))
				{
    				contact.prefix			= cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA4));
					contact.fullName 		= cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA1));
					contact.firstName 		= cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA2));
					contact.middleName 		= cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA5));
					contact.lastName 		= cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA3));
					
				} else if (mimeType.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE))			
				{
    				// IS_PRIMARY is read as a string and parsed, so any nonzero value marks the
    				// entry primary. For example, "1" gives true and "0" gives false.
    				int isPrimary 			= Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.IS_PRIMARY)));
    				
    				int type 				= cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
    				String label 			= cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
					// getTypeLabel returns the stored label for TYPE_CUSTOM rows, such as those
					// addContact writes, and otherwise the resource string of the standard type.
					// It needs ContactsExtension.context to be set.
					CharSequence typeLabel 	= ContactsContract.CommonDataKinds.Phone.getTypeLabel(ContactsExtension.context.getActivity().getResources(), type, label);
					
					ContactProperty prop = new ContactProperty();
					prop.value = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					prop.type = typeLabel.toString();
					prop.isPrimary = (isPrimary != 0);
					contact.phones.add( prop );
    				// The count is kept equal to the list length, so convertContactToFREObject
    				// reports the same number as the array it sends.
    				contact.phoneCount = contact.phones.size();
					
				} else if (mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE))
				{
    				int isPrimary 			= Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.IS_PRIMARY)));
    				
    				int type 				= cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
    				String label 			= cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL));
					CharSequence typeLabel 	= ContactsContract.CommonDataKinds.Email.getTypeLabel(ContactsExtension.context.getActivity().getResources(), type, label);
					 
					ContactProperty prop = new ContactProperty();
					prop.value = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
					prop.type = typeLabel.toString();
					prop.isPrimary = (isPrimary != 0);
					contact.emails.add( prop );
					contact.emailCount = contact.emails.size();
					
				} else if (mimeType.equals(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE))
				{
					if (cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.DATA2)) == ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY)
					{
						contact.birthday		= cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.DATA1));
					}
					
				} else if (mimeType.equals(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE))
				{
					// Only work organisations are read, and a second work row overwrites the name
					// and title.
					if (cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA2)) == ContactsContract.CommonDataKinds.Organization.TYPE_WORK)
					{
						contact.organisationName	= cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA1));
						contact.organisationTitle	= cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA4));
					}
					
				} else if (mimeType.equals(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE))
				{
					// These keys must match the names addContact switches on and the property
					// names the ActionScript side reads: street, city, zip, state, country and
					// formatted_address.
					Address address = new Address();
					// All six properties are added even when their columns are null, so every
					// address read here holds six entries.
					address.properties.add( new ContactProperty( "street", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA4))) );
					address.properties.add( new ContactProperty( "city", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA7))) );
					address.properties.add( new ContactProperty( "zip", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA9))) );
					address.properties.add( new ContactProperty( "state", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA8))) );
					address.properties.add( new ContactProperty( "country", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA10))) );
					address.properties.add( new ContactProperty( "formatted_address", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA1))) );
					contact.addresses.add( address );
					
				} else if (mimeType.equals(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE))
				{
					byte data[] = cursor.getBlob(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.DATA15));
					// Only the first photo row with data sets a contact's image size; the hasImage
					// check skips later ones.
					if (data != null && contact.hasImage == false)
					{ 
						contact.hasImage = true;
						InputStream is = new ByteArrayInputStream(data);
						
						
						BitmapFactory.Options options = new BitmapFactory.Options();
		    			options.inJustDecodeBounds = true;
		    			BitmapFactory.decodeStream(is, null, options);
		    			contact.imageHeight = options.outHeight;
		    			contact.imageWidth = options.outWidth; 
					}
				}
			}
		}
		catch (Exception e)
		{			
			FREUtils.handleException( null, e );
		}
	}
	
	
	
	public static Boolean validContact(Contact contact)
	{
		// Middle name alone does not count. A contact with only middleName set is invalid, and so
		// is one whose names are all empty strings.
		if ((contact.fullName != null && contact.fullName.isEmpty() == false) ||
			(contact.firstName != null && contact.firstName.isEmpty() == false) ||
			(contact.lastName != null && contact.lastName.isEmpty() == false))
		{
			// Required fields are present
			
			return true;
		}
		return false;
	}
	
	
	
	public static FREObject convertContactToFREObject(Contact contact) throws Exception
	{
		// Invalid contacts give null. So a map entry with no name row, for example one that only
		// had phone rows, is left out by convertContactsToFREArray.
		if (validContact(contact))
		{
			FREObject freContact = FREObject.newObject("Object", null);
			freContact.setProperty("contactId", 		FREObject.newObject( contact.id ));
			freContact.setProperty("fullName", 			FREObject.newObject( contact.fullName ));		
			freContact.setProperty("firstName", 			FREObject.newObject( contact.firstName ));
			freContact.setProperty("middleName", 		FREObject.newObject( contact.middleName ));
			freContact.setProperty("lastName", 			FREObject.newObject( contact.lastName ));
			
			freContact.setProperty("birthday", 			FREObject.newObject( contact.birthday ));
			freContact.setProperty("phoneCount", 		FREObject.newObject( contact.phoneCount ));
			freContact.setProperty("emailCount", 		FREObject.newObject( contact.emailCount ));
	
			
			FREArray emails = FREArray.newArray(0);
			// Length is set before filling, so each setObjectAt writes into an existing slot at
			// index i, which runs from 0 to size minus 1.
			emails.setLength( contact.emails.size() );
			int i = 0;
			for (ContactProperty prop : contact.emails)
			{
				FREObject email = FREObject.newObject("Object", null);
				email.setProperty("isPrimary", 			FREObject.newObject( prop.isPrimary.booleanValue() ));
				email.setProperty("label", 				FREObject.newObject( prop.type ));
				email.setProperty("value", 				FREObject.newObject( prop.value ));
				emails.setObjectAt( i, email );
				i++;
			}
			freContact.setProperty("emailAddresses", 		emails);
			
			
			
			FREArray phones = FREArray.newArray(0);
			phones.setLength( contact.phones.size() );
			i = 0;
			for (ContactProperty prop : contact.phones)
			{
				FREObject phone = FREObject.newObject("Object", null);
				phone.setProperty("isPrimary", 			FREObject.newObject( prop.isPrimary.booleanValue() ));
				phone.setProperty("label", 				FREObject.newObject( prop.type ));
				phone.setProperty("value", 				FREObject.newObject( prop.value ));
				phones.setObjectAt( i, phone );	
				i++;
			}
			freContact.setProperty("phoneNumbers", 			phones );
			
			
			// The organisation object is always present. Its name and title stay null unless a
			// work organisation row was read.
			FREObject organisation = FREObject.newObject("Object", null);
			organisation.setProperty("name",				FREObject.newObject( contact.organisationName ));
			organisation.setProperty("title",				FREObject.newObject( contact.organisationTitle ));
			freContact.setProperty("organisation", 		organisation );
				
			
			
			FREArray addresses = FREArray.newArray(0);
			addresses.setLength( contact.addresses.size() );
			i = 0;
			for (Address address : contact.addresses)
			{
				FREObject addressObject = FREObject.newObject("Object", null);
				for (ContactProperty prop : address.properties)
				{
					// Each address property becomes a field named by its type. A repeated type
					// ends with the last value, since setProperty replaces the field.
					addressObject.setProperty(prop.type, 	FREObject.newObject( prop.value ));
				}
				addresses.setObjectAt( i, addressObject );	
				i++;
			}
			freContact.setProperty("addresses", 			addresses );
			
			freContact.setProperty("hasImage", 			FREObject.newObject( contact.hasImage ));
			freContact.setProperty("imageWidth", 		FREObject.newObject( contact.imageWidth ));
			freContact.setProperty("imageHeight", 		FREObject.newObject( contact.imageHeight ));
			
			return freContact;
		}
		
		return null;
	}
	
	
	
	
	/**
	 * An Array of the contacts that convertContactToFREObject answers for; the others are left out.
	 */
	public static FREArray convertContactsToFREArray(Collection<Contact> contacts) throws Exception
	{
		FREArray array = FREArray.newArray(0);
		for (Contact contact : contacts)
		{
			FREObject freContact = convertContactToFREObject(contact);
			if (freContact != null)
			{
				// Growing by one slot per accepted contact keeps the array free of gaps. For
				// example, three contacts where the middle one has no name give length 2, at
				// indices 0 and 1.
				array.setLength(array.getLength() + 1);
				array.setObjectAt(array.getLength() - 1, freContact);
			}
		}
		return array;
	}
	
	
	
	
	////////////////////////////////////////////////////
	// CALLBACKS 
	//
	
	public Loader<Cursor> onCreateLoader(int id, Bundle arguments)
	{
		CursorLoader 	mLoader 		= null;
		
		// Both queries read every row of the Data table with no selection. An unknown id returns
		// null.
		switch (id)
		{
			case GET_CONTACTS_BASIC_QUERY_ID:
				mLoader = new CursorLoader( _activity, ContactsContract.Data.CONTENT_URI, BASIC_PROJECTION, null, null, SORT_ORDER);
				break;
			case GET_CONTACTS_EXTENDED_QUERY_ID:
				mLoader = new CursorLoader( _activity, ContactsContract.Data.CONTENT_URI, EXTENDED_PROJECTION, null, null, SORT_ORDER);
				break;
		}
		return mLoader;
	}


	@SuppressWarnings("deprecation")
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
	{
		// The cursor is processed and closed at once in every case. Nothing keeps it after this
		// call, so onLoaderReset has nothing to release.
		switch (loader.getId()) 
		{
			case GET_CONTACTS_BASIC_QUERY_ID:	
				FREUtils.log(TAG, "count: %d", cursor.getCount() );
 				processBasicContacts( cursor, _contactsMap );
				cursor.close();
				// The event is sent only while ContactsExtension.context is set. Its empty level
				// carries no data, and the contacts themselves stay in the map for getContacts.
				if (ContactsExtension.context != null) {
					ContactsExtension.context.dispatchStatusEventAsync(ContactsEvent.GET_CONTACTS, "");
				}
				break;
			case GET_CONTACTS_EXTENDED_QUERY_ID:				
				processExtendedContacts( cursor, _contactsMap );
				cursor.close();
				if (ContactsExtension.context != null) {
					ContactsExtension.context.dispatchStatusEventAsync(ContactsEvent.GET_CONTACTS_EXTENDED, "");
				}
				break;
			 
			default:
				cursor.close();
		}
	}

	
	public void onLoaderReset(Loader<Cursor> loader)
	{
		
	}
	
	
	
	////////////////////////////////////////////////////
	// VARIABLES 
	//
	private Activity 			_activity;
	/**
	 * Contacts from the last load, keyed by contact id. Both load paths share this map, and
	 * getContacts returns it live.
	 */
	private HashMap<String,Contact> 	_contactsMap;

}
