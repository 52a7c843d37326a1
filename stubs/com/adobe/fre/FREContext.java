/*
 * Stand-in for the AIR runtime's FREContext: the host sets the activity and reads the status
 * events that the extension queued, in order, as code and level.
 */
package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext
{
	private Activity _activity;
	private final List<String[]> _events = new ArrayList<String[]>();

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity()
	{
		return _activity;
	}

	public void setActivity( Activity activity )
	{
		_activity = activity;
	}

	public void dispatchStatusEventAsync( String code, String level )
	{
		synchronized (_events)
		{
			_events.add( new String[] { code, level } );
		}
	}

	/**
	 * The events queued since the last call, each { code, level }.
	 */
	public List<String[]> takeEvents()
	{
		synchronized (_events)
		{
			List<String[]> events = new ArrayList<String[]>( _events );
			_events.clear();
			return events;
		}
	}
}
