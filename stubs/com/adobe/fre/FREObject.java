/*
 * Stand-in for the AIR runtime's FREObject: holds a String, a Number, a Boolean, null, or the
 * properties of a dynamic Object. Reading a value as the wrong type, or a property that is not
 * there, throws as the runtime does.
 */
package com.adobe.fre;

import java.util.LinkedHashMap;
import java.util.Map;

public class FREObject
{
	private final Object _value;
	private final Map<String, FREObject> _properties;

	protected FREObject( Object value, Map<String, FREObject> properties )
	{
		_value = value;
		_properties = properties;
	}

	public static FREObject newObject( String value )
	{
		return new FREObject( value, null );
	}

	public static FREObject newObject( int value )
	{
		return new FREObject( value, null );
	}

	public static FREObject newObject( double value )
	{
		return new FREObject( value, null );
	}

	public static FREObject newObject( boolean value )
	{
		return new FREObject( value, null );
	}

	/**
	 * A new dynamic object with no properties; the class name and arguments are not used.
	 */
	public static FREObject newObject( String className, FREObject[] constructorArgs )
	{
		return new FREObject( null, new LinkedHashMap<String, FREObject>() );
	}

	public String getAsString()
	{
		return as( String.class );
	}

	public int getAsInt()
	{
		return as( Number.class ).intValue();
	}

	public boolean getAsBool()
	{
		return as( Boolean.class );
	}

	public FREObject getProperty( String name )
	{
		if (_properties == null || !_properties.containsKey( name ))
		{
			throw new IllegalStateException( "No property " + name + " on " + this );
		}
		return _properties.get( name );
	}

	public void setProperty( String name, FREObject value )
	{
		if (_properties == null)
		{
			throw new IllegalStateException( "Not an object: " + this );
		}
		_properties.put( name, value );
	}

	/**
	 * The held value, or the properties of an object, for the host to print.
	 */
	public Object value()
	{
		return _properties != null ? _properties : _value;
	}

	private <T> T as( Class<T> type )
	{
		if (_value == null ? _properties != null || getClass() != FREObject.class : !type.isInstance( _value ))
		{
			throw new IllegalStateException( "Not a " + type.getSimpleName() + ": " + this );
		}
		return type.cast( _value );
	}

	@Override
	public String toString()
	{
		return String.valueOf( value() );
	}
}
