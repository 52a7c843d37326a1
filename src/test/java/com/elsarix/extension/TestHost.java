package com.elsarix.extension;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.ContactsContract;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;

import org.robolectric.Robolectric;

/**
 * What the AIR runtime and the device do for the tests: load an extension on an activity, call
 * its functions by name, build arguments and store contacts in the provider stand-in.
 */
public class TestHost
{
	public static Activity activity()
	{
		Robolectric.buildContentProvider( device.ContactsProvider.class ).create( ContactsContract.AUTHORITY );
		return Robolectric.buildActivity( Activity.class ).setup().get();
	}

	public static FREContext load( FREExtension extension, Activity activity )
	{
		extension.initialize();
		FREContext context = extension.createContext( "" );
		context.setActivity( activity );
		return context;
	}

	public static FREObject call( FREContext context, String name, FREObject... args )
	{
		return context.getFunctions().get( name ).call( context, args );
	}

	/** An Object from name, value pairs; values are FREObjects, Strings, Integers or Booleans. */
	public static FREObject object( Object... pairs )
	{
		FREObject object = FREObject.newObject( "Object", null );
		for (int i = 0; i < pairs.length; i += 2)
		{
			Object value = pairs[i + 1];
			object.setProperty( (String) pairs[i], value instanceof FREObject ? (FREObject) value
					: value instanceof Integer ? FREObject.newObject( (Integer) value )
					: value instanceof Boolean ? FREObject.newObject( (Boolean) value ) : FREObject.newObject( (String) value ) );
		}
		return object;
	}

	public static FREArray array( FREObject... items )
	{
		FREArray array = FREArray.newArray( items.length );
		for (int i = 0; i < items.length; i++) array.setObjectAt( i, items[i] );
		return array;
	}

	/** Stores a contact as the device's contacts app would: rows of mimetype, column, value... */
	public static long store( Activity activity, Object[]... rows )
	{
		ContentValues account = new ContentValues();
		account.putNull( ContactsContract.RawContacts.ACCOUNT_NAME );
		long id = ContentUris.parseId( activity.getContentResolver().insert( ContactsContract.RawContacts.CONTENT_URI, account ) );
		for (Object[] row : rows)
		{
			ContentValues values = new ContentValues();
			values.put( ContactsContract.Data.RAW_CONTACT_ID, id );
			values.put( ContactsContract.Data.MIMETYPE, (String) row[0] );
			for (int i = 1; i < row.length; i += 2)
			{
				if (row[i + 1] instanceof Integer) values.put( (String) row[i], (Integer) row[i + 1] );
				else if (row[i + 1] instanceof byte[]) values.put( (String) row[i], (byte[]) row[i + 1] );
				else values.put( (String) row[i], (String) row[i + 1] );
			}
			activity.getContentResolver().insert( ContactsContract.Data.CONTENT_URI, values );
		}
		return id;
	}
}
