/*
 * Stand-in for the vendor's developer-key check behind vV2, which can't be had here. It refuses
 * every key, so the functions behind the check stay closed.
 */
package com.elsarix.extension.core;

public class DeveloperKey
{
	public static boolean isValid( String key )
	{
		return false;
	}
}
