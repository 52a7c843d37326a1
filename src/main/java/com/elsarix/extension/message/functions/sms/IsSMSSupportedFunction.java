/*
 * Answers true only when the package manager of the context's activity lists the telephony system
 * feature, so a device without it gives false. If the activity is missing or the query throws, the
 * exception goes to FREUtils.handleException and null is returned.
 */
package com.elsarix.extension.message.functions.sms;

import android.content.pm.PackageManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.message.util.FREUtils;

public class IsSMSSupportedFunction implements FREFunction
{
	public static final String TAG = IsSMSSupportedFunction.class.getSimpleName();
	
	
	/**
	 * Whether the device has telephony.
	 */
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			result = FREObject.newObject( context.getActivity().getPackageManager().hasSystemFeature( PackageManager.FEATURE_TELEPHONY ) );
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return result;
	}
	
}
