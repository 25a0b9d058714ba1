/*
 * Holds the activity passed to its constructor in a final field.
 */
package com.dravaren.featurepack;

import android.app.Activity;

public class InternalBrowser
{
	// Constructor
	public InternalBrowser(Activity activity)
	{
		m_Activity = activity;
	}

	// Fields
	private final Activity	m_Activity;
}
