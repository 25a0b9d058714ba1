/*
 * Holds the activity passed to its constructor in a final field.
 */
package com.dravaren.featurepack;

import android.app.Activity;

public class Utilities
{
	// Constructor
	public Utilities(Activity activity)
	{
		m_Activity = activity;
	}

	// Fields
	private final Activity	m_Activity;
}
