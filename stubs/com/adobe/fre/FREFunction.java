/*
 * Stand-in for the AIR runtime's FREFunction (no registry serves the AIR SDK): the runtime calls
 * a function by the name its context maps it to.
 */
package com.adobe.fre;

public interface FREFunction
{
	FREObject call( FREContext context, FREObject[] args );
}
