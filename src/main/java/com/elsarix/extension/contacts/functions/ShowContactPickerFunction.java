/*
 * Starts ContactPickerActivity from the AIR activity and answers true at once; the pick itself is
 * reported later through status events, not in this result.
 */
package com.elsarix.extension.contacts.functions;

import android.app.Activity;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.contacts.activities.ContactPickerActivity;
import com.elsarix.extension.contacts.util.FREUtils;

public class ShowContactPickerFunction implements FREFunction
{
	public static String TAG = ShowContactPickerFunction.class.getSimpleName();
	
	
	/**
	 * Starts the picker activity, which reports the pick with status events.
	 */
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			Activity activity = context.getActivity();
			// An explicit intent to the picker class, started without a result request; the picker
			// itself starts the request for a result.
			activity.startActivity( new Intent( activity, ContactPickerActivity.class ) );
			result = FREObject.newObject( true );
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return result;
	}
	
}
