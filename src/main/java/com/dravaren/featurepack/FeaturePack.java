package com.dravaren.featurepack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravaren.featurepack.bigfishgames.BfgLibWrapper;
import com.dravaren.featurepack.google.GooglePlay;

/**
 * Owns one of each platform helper for a single activity and passes the activity's lifecycle calls
 * on to them. The activity must call destroy() once, when it ends.
 */
public class FeaturePack
{
	// Constructor
	public	FeaturePack(Activity activity, Bundle savedInstanceState)
	{
		// Set before any member is built, so getInstance() returns this object while later fields
		// are still null. destroy() clears it, and getInstance() returns null after that.
		m_Instance = this;

		//Get activity
		this.m_Activity = activity;

		// Create utilities
		m_Utilities = new Utilities(m_Activity);

		// Create Google Play
		m_GooglePlay = new GooglePlay(m_Activity, savedInstanceState);
		
		// Create Splash Screen
		m_SplashScreen = new SplashScreen(m_Activity);

		// create internal browser
		m_InternalBrowser = new InternalBrowser(m_Activity);


		// Create the Big Fish wrapper
		m_BfgLibWrapper = new BfgLibWrapper(m_Activity, savedInstanceState);
		
		// Store Wrapper created On demand
	}


	/**
	 * Every result goes to both wrappers, whatever its request code.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Forward onActivityResult to Google Play Wrapper.
		m_GooglePlay.onActivityResult(requestCode, resultCode, data);
		// Forward onActivityResult to Big Fish wrapper.
		m_BfgLibWrapper.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Only the Google Play wrapper is given saved state. The Big Fish wrapper reads
	 * savedInstanceState only in its constructor.
	 */
	public void onSaveInstanceState(Bundle outState)
	{
		// forward onSaveInstanceState to Google Play Wrapper.
		m_GooglePlay.onSaveInstanceState(outState);
	}

	/**
	 * Call this once only. The Big Fish wrapper unregisters its screen receiver here, and Android
	 * throws if that receiver is already unregistered.
	 */
	public void destroy()
	{
		// Call onDestroy in google play wrapper
		m_GooglePlay.destroy();
		// Call onDestroy in BfgLibWrapper wrapper
		m_BfgLibWrapper.destroy();
		// Invalidate private instance pointer
		m_Instance = null;
	}

	public void start() {
		// Call start in Google Play Wrapper
		m_GooglePlay.start();
		// Call start in the Big Fish wrapper
		m_BfgLibWrapper.start();
	}

	public void stop() {
		// Call stop in Google Play Wrapper
		m_GooglePlay.stop();
		// Call stop in the Big Fish wrapper
		m_BfgLibWrapper.stop();
	}

	public void pause() {
		// Call pause in Google Play Wrapper.
		m_GooglePlay.pause();
		// Call pause in the Big Fish wrapper.
		m_BfgLibWrapper.pause();
	}

	public void resume() {
		// Call resume in Google Play Wrapper
		m_GooglePlay.resume();
		// Call resume in the Big Fish wrapper.
		m_BfgLibWrapper.resume();
        }

	/**
	 * Intents delivered to the running activity are ignored here.
	 */
	public void onNewIntent(Intent intent) { }

	// Accessors    
	public static FeaturePack getInstance() { return m_Instance; }
	public Activity getActivity()
	{
		return m_Activity;
	}
	public SplashScreen getSplashScreen()
	{
		return m_SplashScreen;
	}
	public InternalBrowser getInternalBrowser()
	{
		return m_InternalBrowser;
	}
	public BfgLibWrapper getBfgLibWrapper()
	{
		return m_BfgLibWrapper;
	}
	
	public GooglePlay getGooglePlay() {return m_GooglePlay;}

	public Utilities getUtilities() {return m_Utilities;}


    // "Singleton"
	private static FeaturePack    m_Instance = null;
	
	// Main activity
	private final Activity        m_Activity;
	
	// Utilities
	private final Utilities       m_Utilities;
	
	// Google Play Services wraper
	private final GooglePlay		m_GooglePlay;
	
	// Splash Screen
	private final SplashScreen	m_SplashScreen;
	
	// Internal Browser
	private final InternalBrowser	m_InternalBrowser;
	
	// Big Fish
	private final BfgLibWrapper	m_BfgLibWrapper;
}
