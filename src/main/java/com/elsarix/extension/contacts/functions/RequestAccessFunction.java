/*
 * Collects whichever of READ_CONTACTS and WRITE_CONTACTS are not granted and asks for them in one
 * request, then answers hasAccess as it stands. The request is asynchronous, so a grant the user
 * gives afterwards shows up only in a later hasAccess call.
 */
package com.elsarix.extension.contacts.functions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.contacts.ContactsContext;
import com.elsarix.extension.contacts.util.FREUtils;

import java.util.ArrayList;

public class RequestAccessFunction implements FREFunction
{
	public static String TAG = RequestAccessFunction.class.getSimpleName();
	
	/**
	 * Passed with the permission request to tag its result.
	 */
	private static final int REQUEST_CODE = 343223;
	
	
	/**
	 * Asks the user for the contacts permissions that are not granted yet, and answers whether
	 * READ_CONTACTS is granted now.
	 */
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			Activity activity = context.getActivity();
			ArrayList<String> missing = new ArrayList<String>();
			for (String permission : new String[] { Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS })
			{
				if (activity.checkSelfPermission( permission ) != PackageManager.PERMISSION_GRANTED)
				{
					missing.add( permission );
				}
			}
			// With both granted, no request is made. For example, with READ granted and WRITE not,
			// it asks only for WRITE_CONTACTS and answers true.
			if (!missing.isEmpty())
			{
				activity.requestPermissions( missing.toArray( new String[ missing.size() ] ), REQUEST_CODE );
			}
			result = FREObject.newObject( ((ContactsContext) context).helper().hasAccess() );
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return result;
	}
	
}
