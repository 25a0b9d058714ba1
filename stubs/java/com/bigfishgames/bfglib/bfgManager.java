package com.bigfishgames.bfglib;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Big Fish SDK's manager (ads), an ad service that no registry here serves. It
 * keeps the activity's state and whether ads run; no ad is shown.
 */
public class bfgManager
{
	public static bfgManager sharedInstance() { return s_Instance; }

	public static void initializeWithActivity(Activity activity, Bundle savedInstanceState)
	{
		s_Instance.m_Activity = activity;
		s_Instance.m_SavedInstanceState = savedInstanceState;
		s_Instance.m_State = "initialized";
	}

	public static void activityCreated(Activity activity) { setState(activity, "created"); }
	public static void resume(Activity activity) { setState(activity, "resumed"); }
	public static void pause(Activity activity) { setState(activity, "paused"); }
	public static void stop(Activity activity) { setState(activity, "stopped"); }

	public static void activityFinished(Activity activity)
	{
		setState(activity, "finished");
		stopAds();
	}

	// Ads start only while the activity is resumed.
	public static boolean startAds(int origin)
	{
		s_Instance.m_AdsRunning = s_Instance.m_State.equals("resumed");
		return s_Instance.m_AdsRunning;
	}

	public static void stopAds() { s_Instance.m_AdsRunning = false; }

	public void pauseAds(Class<?> activityClass) { setAdsPaused(activityClass, true); }
	public void resumeAds(Class<?> activityClass) { setAdsPaused(activityClass, false); }

	// For a test: what the manager was given and what it keeps.
	public Activity getActivity() { return m_Activity; }
	public Bundle getSavedInstanceState() { return m_SavedInstanceState; }
	public String getState() { return m_State; }
	public boolean adsShowing() { return m_AdsRunning && !m_AdsPaused; }

	// Calls about another activity are ignored.
	private static void setState(Activity activity, String state)
	{
		if (activity == s_Instance.m_Activity)
		{
			s_Instance.m_State = state;
		}
	}

	// Ads are keyed by the activity's class: calls for another class are ignored.
	private void setAdsPaused(Class<?> activityClass, boolean paused)
	{
		if (m_Activity != null && activityClass == m_Activity.getClass())
		{
			m_AdsPaused = paused;
		}
	}

	private static final bfgManager	s_Instance = new bfgManager();
	private Activity	m_Activity;
	private Bundle		m_SavedInstanceState;
	private String		m_State = "";
	private boolean		m_AdsRunning;
	private boolean		m_AdsPaused;
}
