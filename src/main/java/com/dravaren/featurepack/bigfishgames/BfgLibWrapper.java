package com.dravaren.featurepack.bigfishgames;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.bigfishgames.bfglib.NSNotification;
import com.bigfishgames.bfglib.NSNotificationCenter;
import com.bigfishgames.bfglib.bfgManager;
import com.bigfishgames.bfglib.bfgScreenReceiver;
import com.bigfishgames.bfglib.bfgpurchase.bfgPurchase;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Connects the Big Fish library to native code. FeaturePack drives the lifecycle calls. Library
 * notifications arrive by method name and are forwarded to native methods.
 */
public class BfgLibWrapper
{
	// Constructor
	public BfgLibWrapper(Activity activity, Bundle savedInstanceState)
	{
		// Get Activity.
		m_Activity = activity;

		// Create no Store
		m_StoreWrapper = null;

		// Prepare the BFG Manager.
		bfgManager.initializeWithActivity(m_Activity, savedInstanceState);

		// Set up the screen receiver.
		IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		// Screen on and off broadcasts reach only receivers registered in code, so this
		// registration cannot move to the manifest.
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		m_ScreenReceiver = new bfgScreenReceiver();
		// Stays registered until destroy(), which must pair with this call.
		m_Activity.registerReceiver(m_ScreenReceiver, screenFilter);

		// Notify the manager that the activity was created.
		bfgManager.activityCreated(m_Activity);


		// Register notifications ...
		// Store.
		NSNotificationCenter.defaultCenter().addObserver(this, "billingInitializeSucceeded", "NOTIFICATION_BILLING_INITIALIZE_SUCCEEDED", null);
		// Observers are added before setupService() so the outcome notification has a listener
		// even if it is posted during that call.
		NSNotificationCenter.defaultCenter().addObserver(this, "billingInitializeFailed", "NOTIFICATION_BILLING_INITIALIZE_FAILED", null);
		// Initialize the Store service.
		Log.d(TAG, "BfgStore: Calling setupService()");
		bfgPurchase.sharedInstance().setupService(m_Activity);

		// Placement content ...
		NSNotificationCenter.defaultCenter().addObserver(this, "dashboardColdStart", "BFGPROMODASHBOARD_NOTIFICATION_CONTINUE", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "dashboardMainMenu", "BFGPROMODASHBOARD_NOTIFICATION_MAINMENU", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "placementContentOpened", "BFG_NOTIFICATION_PLACEMENT_CONTENT_LOADED", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "placementContentClosed", "BFG_NOTIFICATION_PLACEMENT_CONTENT_CLOSED", null);
	}


	// Forwards onActivityResult to the Big Fish library.
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass this activity result to the store.
		bfgPurchase.sharedInstance().handleActivityResult(requestCode, resultCode, data);
	}


	// Call onDestroy in the Big Fish library.
	public void destroy() {
		// Remove me from NSNotificationCenter
		NSNotificationCenter.defaultCenter().removeObserver(this);

		// Unhook store
		if (m_StoreWrapper != null)
		{
			// Stop using store
			m_StoreWrapper.dispose();
			// Cleared before cleanupService(), so the null checks in stop, pause and resume skip
			// the store from here on.
			m_StoreWrapper = null;
		}

		// Clean up the store service set up in the constructor, with or without a store.
		bfgPurchase.sharedInstance().cleanupService();

		// Notify the manager that the activity is finished.
		bfgManager.activityFinished(m_Activity);

		// Unregister the screen receiver.
		m_Activity.unregisterReceiver(m_ScreenReceiver);
	}

	// Nothing to do on start.
	public void start() {
	}

	// Call onStop in the Big Fish library.
	public void stop() {
		// Tell the manager.
		bfgManager.stop(m_Activity);

		// Call stopUsingService in the store service.
		if (m_StoreWrapper != null)
		{
			// Store calls happen only while a StoreWrapper exists. It stays null until billing
			// initialization succeeds.
			bfgPurchase.sharedInstance().stopUsingService();
		}
	}

	// Call onPause in the Big Fish library.
	public void pause() {
		// Call stopUsingService in the store service.
		if (m_StoreWrapper != null)
		{
			// The store is released before the manager pauses. resume() does the same steps in
			// reverse order.
			bfgPurchase.sharedInstance().stopUsingService();
		}

		// Tell the manager.
		bfgManager.pause(m_Activity);
	}

	// Call onResume in the Big Fish library.
	public void resume() {
		// Tell the manager.
		bfgManager.resume(m_Activity);

		// Call resumeUsingService in the store service.
		if (m_StoreWrapper != null)
		{
			bfgPurchase.sharedInstance().resumeUsingService();
		}
	}

	// Getters
	public StoreWrapper getStoreWrapper()
	{
		// Null until billing initialization succeeds, and null again after failure or destroy().
		// Callers must check.
		return m_StoreWrapper;
	}


	// Notification handlers
	public void dashboardColdStart(NSNotification notification) { notifyDashboardColdStart(); }
	/**
	 * Handler names must match the strings given to addObserver in the constructor. Renaming one
	 * stops its notification without any error.
	 */
	public void dashboardMainMenu(NSNotification notification) { notifyDashboardMainMenu(); }
	public void placementContentOpened(NSNotification notification) { notifyPlacementContentOpened(); }
	public void placementContentClosed(NSNotification notification) { notifyPlacementContentClosed(); }

	public void billingInitializeSucceeded(NSNotification notification) {
		Log.d(TAG, "BfgStore: Received NOTIFICATION_BILLING_INITIALIZE_SUCCEEDED");	
		startUsingStore();
	}

	public void billingInitializeFailed(NSNotification notification) {
		Log.d(TAG, "BfgStore: Received NOTIFICATION_BILLING_INITIALIZE_FAILED");	
		Log.e(TAG, "BfgStore: Failed to create store.");
		m_StoreWrapper = null;
	}

	// Calls startUsingService and creates the store wrapper if it succeeded.
	private void startUsingStore() {
		// This flag decides whether a store wrapper exists at all.
		boolean ok = bfgPurchase.sharedInstance().startUsingService();
		Log.d(TAG, "BfgStore: startUsingService(...) returned " + ok);
		if (ok) {
			Log.i(TAG, "BfgStore: Store created.");
			m_StoreWrapper = new StoreWrapper(m_Activity);
		} else {
			Log.e(TAG, "BfgStore: Failed to create store.");
			m_StoreWrapper = null;
		}
	}

	// Starts Ads
	public boolean startAds(final int origin) {
		// Runs the library call on the UI thread and blocks the caller until it finishes. When
		// called from the UI thread, runOnUiThread runs the task at once, so get() does not wait
		// forever.
		FutureTask<Boolean> futureResult =
				new FutureTask<Boolean>(new Callable<Boolean>() {
					@Override
					public Boolean call() throws Exception {
						return bfgManager.startAds(origin);
					}
				});
			
		// Invoke on the UI thread
		m_Activity.runOnUiThread(futureResult);

		// Get result
		boolean result = false;
		// Any failure, including interruption, gives false.
		try {
			result = futureResult.get();
		} catch (Exception e) {
		}

		return result;
	}


	// Stops Ads
	public void stopAds()
	{
		// Returns before the UI thread has stopped the ads.
		m_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				bfgManager.stopAds();
			}
		});
	}
	
	
	//Pauses Ads
	public void pauseAds()
	{
		m_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Ads are keyed by the activity class, so resumeAds() passes the same class.
				bfgManager.sharedInstance().pauseAds(m_Activity.getClass());
			}
		});
	}
	
	
	//Resumes Ads
	public void resumeAds()
	{
		m_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				bfgManager.sharedInstance().resumeAds(m_Activity.getClass());
			}
		});
	}
	
	
    // Native notifications
	private native void notifyDashboardColdStart();
	private native void notifyDashboardMainMenu();
	private native void notifyPlacementContentOpened();
	private native void notifyPlacementContentClosed(); 

	// Fields
	private static final String TAG = "BFG-Wrapper";
	
    private BroadcastReceiver 		m_ScreenReceiver;
	private final Activity    			m_Activity;
    private StoreWrapper      			m_StoreWrapper;
}
