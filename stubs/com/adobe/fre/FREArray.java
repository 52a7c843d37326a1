/*
 * Stand-in for the AIR runtime's FREArray: an Array of FREObjects whose length can be set.
 */
package com.adobe.fre;

import java.util.ArrayList;
import java.util.List;

public class FREArray extends FREObject
{
	private final List<FREObject> _items = new ArrayList<FREObject>();

	protected FREArray()
	{
		super( null, null );
	}

	public static FREArray newArray( int numElements )
	{
		FREArray array = new FREArray();
		array.setLength( numElements );
		return array;
	}

	public long getLength()
	{
		return _items.size();
	}

	public void setLength( long length )
	{
		while (_items.size() > length) _items.remove( _items.size() - 1 );
		while (_items.size() < length) _items.add( null );
	}

	/**
	 * Unlike AIR's FREArray, whose accessors declare checked FRE exceptions, these stub methods
	 * declare none.
	 */
	public FREObject getObjectAt( long index )
	{
		return _items.get( (int) index );
	}

	public void setObjectAt( long index, FREObject value )
	{
		_items.set( (int) index, value );
	}

	@Override
	public Object value()
	{
		return _items;
	}
}
