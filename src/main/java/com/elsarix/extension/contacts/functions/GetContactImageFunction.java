/*
 * Copies a contact's photo into an ActionScript BitmapData. Both the contact id and the target
 * BitmapData come from properties of args[0]. The photo stream from ContactsImageHelper is decoded
 * to an Android Bitmap, and the BitmapData is acquired, drawn into by ImageConversion, and
 * released. The Boolean result is true only when drawing completed.
 */
package com.elsarix.extension.contacts.functions;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.contacts.ContactsContext;
import com.elsarix.extension.contacts.ContactsImageHelper;
import com.elsarix.extension.contacts.objects.Contact;
import com.elsarix.extension.contacts.util.FREUtils;
import com.elsarix.extension.contacts.util.ImageConversion;

import java.io.InputStream;

public class GetContactImageFunction implements FREFunction
{
	public static String TAG = GetContactImageFunction.class.getSimpleName();
	
	
	
	
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		
		try
		{	
			Boolean success = false;
			ContactsContext ctx = (ContactsContext) context;
			if (ctx.v)
			{
				int contactId = args[0].getProperty( Contact.CONTACT_ID ).getAsInt();
			
				ContentResolver contentResolver = context.getActivity().getContentResolver();
				
				// A null stream, meaning no photo was returned, leaves success false without
				// touching the BitmapData.
				InputStream is = ContactsImageHelper.openPhoto( contactId, contentResolver );            
				if (is != null)
				{
					Bitmap image = BitmapFactory.decodeStream( is );
					is.close();
					
					// The target is read from the "image" property only after a photo stream has
					// opened.
					FREBitmapData bitmapData = (FREBitmapData) args[0].getProperty("image");
					if (bitmapData != null)
					{
						// Because release runs in finally, the BitmapData is unlocked even when
						// drawing fails. In that case success stays false.
						try
						{
							bitmapData.acquire();
							ImageConversion.drawBitmapToBitmapData( image, bitmapData );
							success = true;
						}
						catch (Exception e)
						{
							FREUtils.handleException( context, e );
						}
						finally
						{
							bitmapData.release();
						}
					}
				}
			}
        	// success is a boxed Boolean and is unboxed here to build the result.
        	result = FREObject.newObject( success.booleanValue() );
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		
		return result;
	}
	

}
