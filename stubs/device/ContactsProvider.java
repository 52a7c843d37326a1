/*
 * Stand-in for the device's contacts provider (ContactsContract.AUTHORITY), which Robolectric
 * lacks: SQLite tables of raw contacts and their data rows, one contact per raw contact, serving
 * the URIs the extensions use with the caller's projection, selection, arguments and sort.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactsProvider extends ContentProvider
{
	private static final int RAW_CONTACTS = 1;
	private static final int DATA = 2;
	private static final int CONTACTS = 3;
	private static final int CONTACT = 4;
	private static final int PHOTO = 5;

	private static final UriMatcher MATCHER = new UriMatcher( UriMatcher.NO_MATCH );
	static
	{
		MATCHER.addURI( ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS );
		MATCHER.addURI( ContactsContract.AUTHORITY, "data", DATA );
		MATCHER.addURI( ContactsContract.AUTHORITY, "contacts", CONTACTS );
		MATCHER.addURI( ContactsContract.AUTHORITY, "contacts/#", CONTACT );
		MATCHER.addURI( ContactsContract.AUTHORITY, "contacts/#/photo", PHOTO );
	}

	private SQLiteDatabase _db;

	@Override
	public boolean onCreate()
	{
		StringBuilder columns = new StringBuilder();
		for (int i = 1; i <= 15; i++) columns.append( ", data" ).append( i );
		_db = SQLiteDatabase.create( null );
		_db.execSQL( "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT, account_name TEXT)" );
		_db.execSQL( "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL, "
				+ "mimetype TEXT NOT NULL, is_primary INTEGER NOT NULL DEFAULT 0" + columns + ")" );
		// Each raw contact is its own contact here (contact_id is raw_contact_id), whereas the
		// real provider aggregates raw contacts under separate contact ids.
		_db.execSQL( "CREATE VIEW data_view AS SELECT data.*, raw_contact_id AS contact_id FROM data" );
		return true;
	}

	@Override
	public Cursor query( Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder )
	{
		switch (MATCHER.match( uri ))
		{
			case DATA:
				return _db.query( "data_view", projection, selection, selectionArgs, null, null, sortOrder );
			case CONTACTS:
				return _db.query( "raw_contacts", projection, selection, selectionArgs, null, null, sortOrder );
			case CONTACT:
				return _db.query( "raw_contacts", projection, "_id = ?", new String[] { uri.getLastPathSegment() }, null, null, sortOrder );
			case PHOTO:
				return _db.query( "data", new String[] { "data15 AS " + ContactsContract.Contacts.Photo.PHOTO },
						"raw_contact_id = ? AND mimetype = ?",
						new String[] { uri.getPathSegments().get( 1 ), ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE },
						null, null, null );
		}
		throw new IllegalArgumentException( "Unknown URI " + uri );
	}

	@Override
	public Uri insert( Uri uri, ContentValues values )
	{
		switch (MATCHER.match( uri ))
		{
			case RAW_CONTACTS:
				return ContentUris.withAppendedId( uri, _db.insertOrThrow( "raw_contacts", null, values ) );
			case DATA:
				return ContentUris.withAppendedId( uri, _db.insertOrThrow( "data", null, values ) );
		}
		throw new IllegalArgumentException( "Unknown URI " + uri );
	}

	@Override
	public int update( Uri uri, ContentValues values, String selection, String[] selectionArgs )
	{
		// Throws for any update, where the real provider applies it.
		throw new UnsupportedOperationException( "update " + uri );
	}

	@Override
	public int delete( Uri uri, String selection, String[] selectionArgs )
	{
		// Throws for any delete, where the real provider performs it.
		throw new UnsupportedOperationException( "delete " + uri );
	}

	@Override
	public void shutdown()
	{
		_db.close();
	}

	@Override
	public String getType( Uri uri )
	{
		// Null for every URI, where the real provider returns each URI's MIME type.
		return null;
	}
}
