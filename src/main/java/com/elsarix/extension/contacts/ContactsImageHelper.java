/*
 * Looks up a contact's photo through the provider's photo directory for that contact and returns
 * its bytes as an in-memory stream, or null when there is no cursor, no row or no blob.
 */
package com.elsarix.extension.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ContactsImageHelper
{
	
	/**
	 * The stream of the contact's photo, read from the contact's photo directory, or null when the
	 * contact has none.
	 */
	public static InputStream openPhoto( long contactId, ContentResolver resolver )
	{
		Uri contactUri = ContentUris.withAppendedId( ContactsContract.Contacts.CONTENT_URI, contactId );
		Uri photoUri = Uri.withAppendedPath( contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY );
		// Only the PHOTO column is asked for, so the blob is column 0.
		Cursor cursor = resolver.query( photoUri, new String[] { ContactsContract.Contacts.Photo.PHOTO }, null, null, null );
		if (cursor == null)
		{
			return null;
		}
		try
		{
			// Only the first row counts; an empty cursor gives null.
			if (cursor.moveToFirst())
			{
				byte[] data = cursor.getBlob( 0 );
				if (data != null)
				{
					return new ByteArrayInputStream( data );
				}
			}
		}
		finally
		{
			cursor.close();
		}
		return null;
	}
	
}
