/*
 * Opens the system contact picker and reports the outcome to the AIR side as status events.
 * onCreate publishes the activity through ContactsContext.pickerActivity and launches the pick.
 * onActivityResult reads the chosen contact's _ID from the returned URI and dispatches a selected
 * or cancel event, followed by a closed event. It then finishes, and finish clears the shared
 * reference.
 */
package com.elsarix.extension.contacts.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.elsarix.extension.contacts.ContactsContext;
import com.elsarix.extension.contacts.ContactsExtension;
import com.elsarix.extension.contacts.events.ContactsEvent;
import com.elsarix.extension.contacts.util.FREUtils;

public class ContactPickerActivity extends Activity
{
	public static String TAG = ContactPickerActivity.class.getSimpleName();
	
	private static final int REQUEST_CODE = 343222;
	
	
	
	
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		FREUtils.log( TAG, "onCreate" );
		
		super.onCreate( savedInstanceState );
		
		// Other code can reach the running picker through this static field until finish clears
		// it.
		ContactsContext.pickerActivity = this;
		
		// A recreated activity (saved state present) still gets the first pick's result, so it
		// starts no second pick.
		if (savedInstanceState == null)
		{
			Intent intent = new Intent( Intent.ACTION_PICK,
			        android.provider.ContactsContract.Contacts.CONTENT_URI );
			startActivityForResult( intent, REQUEST_CODE );
		}
	}
	
	
	@Override
	public void finish()
	{
		// onActivityResult always ends by calling finish, so the shared reference is dropped after
		// each result.
		ContactsContext.pickerActivity = null;
		super.finish();
	}
	
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		FREUtils.log( TAG, "onActivityResult( %d, %d )", requestCode, resultCode );
		
		
		// Results for other request codes send no events, but the activity still finishes below.
		if (requestCode == REQUEST_CODE)
		{
			switch (resultCode)
			{
				case RESULT_OK:
					
					// On RESULT_OK, data is used without a null check. A null URI sends no
					// selected event, but the closed event still follows.
					Uri uri = data.getData();
					
					if (uri != null)
					{
						FREUtils.log( TAG, "uri=%s", uri.toString() );
						
						Cursor c = null;
						
						try
						{
							c = getContentResolver().query( uri, null, null, null, null );
							if (c != null && c.moveToFirst())
							{
								// Only the first row is read, and its _ID is sent as a decimal
								// string; for example, 42 becomes "42".
								int cid = c.getInt( c.getColumnIndex( ContactsContract.Contacts._ID ) );
								if (ContactsExtension.context != null)
								{
									ContactsExtension.context.dispatchStatusEventAsync( ContactsEvent.CONTACT_SELECTED, Integer.toString( cid ) );
								}
							}
						}
						finally
						{
							if (c != null) {
								c.close();
							}
						}
					}

					break;
					
				case RESULT_CANCELED:
					if (ContactsExtension.context != null)
					{
						ContactsExtension.context.dispatchStatusEventAsync( ContactsEvent.CONTACTPICKER_CANCEL, "" );
					}
					break;
			}
			
			// Sent after the selected or cancel event for this request. It is also sent for result
			// codes other than OK and cancelled.
			if (ContactsExtension.context != null)
			{
				ContactsExtension.context.dispatchStatusEventAsync( ContactsEvent.CONTACTPICKER_CLOSED, "" );
			}
		}	
		
		finish();
	}
	
	
	
	
}
