/*
 * Stand-in for the AIR runtime's FREBitmapData: a width, a height and 32-bit pixels, each an
 * ARGB int stored little-endian (B, G, R, A), as AIR keeps a BitmapData in memory.
 */
package com.adobe.fre;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FREBitmapData extends FREObject
{
	private final int _width;
	private final int _height;
	private final ByteBuffer _bits;

	public FREBitmapData( int width, int height )
	{
		super( null, null );
		_width = width;
		_height = height;
		_bits = ByteBuffer.allocate( width * height * 4 ).order( ByteOrder.LITTLE_ENDIAN );
	}

	public void acquire()
	{
	}

	public void release()
	{
	}

	public int getWidth()
	{
		return _width;
	}

	public int getHeight()
	{
		return _height;
	}

	public ByteBuffer getBits()
	{
		return _bits;
	}

	public void invalidateRect( int x, int y, int width, int height )
	{
	}

	@Override
	public Object value()
	{
		return "BitmapData(" + _width + "x" + _height + ")";
	}
}
