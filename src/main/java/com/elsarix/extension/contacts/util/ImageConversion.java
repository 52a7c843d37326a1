package com.elsarix.extension.contacts.util;

import android.graphics.Bitmap;

import com.adobe.fre.FREBitmapData;

import java.nio.ByteOrder;

public class ImageConversion
{
	
	/**
	 * Draws the bitmap, scaled to the size of the acquired BitmapData, into its pixels: one ARGB
	 * int each, little-endian as AIR keeps them.
	 */
	public static void drawBitmapToBitmapData( Bitmap bitmap, FREBitmapData bitmapData )
	{
		int width = bitmapData.getWidth();
		int height = bitmapData.getHeight();
		
		Bitmap scaled = Bitmap.createScaledBitmap( bitmap, width, height, true );
		int[] pixels = new int[ width * height ];
		scaled.getPixels( pixels, 0, width, 0, 0, width, height );
		
		bitmapData.getBits().order( ByteOrder.LITTLE_ENDIAN ).asIntBuffer().put( pixels );
		bitmapData.invalidateRect( 0, 0, width, height );
	}
	
}
