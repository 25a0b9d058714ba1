/*
 * Bridges the Big Fish purchase service to native code: the constructor subscribes this object to
 * the store notifications, and each handler logs the event and hands it to a matching native
 * method, mostly as the string form of the notification's object. Purchase calls and product
 * queries go the other way, straight to the shared bfgPurchase instance. BfgLibWrapper creates the
 * wrapper only after startUsingService returns true and calls dispose from its destroy, which ends
 * every subscription made here.
 */
package com.dravaren.featurepack.bigfishgames;

import android.app.Activity;
import android.util.Log;

import com.bigfishgames.bfglib.NSNotification;
import com.bigfishgames.bfglib.NSNotificationCenter;
import com.bigfishgames.bfglib.bfgpurchase.bfgPurchase;

import java.util.Hashtable;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Holds no store state of its own; every query and purchase goes to bfgPurchase.sharedInstance().
 */
public class StoreWrapper
{	// Constructor
	/**
	 * Observers are registered by method name, so each string must match a public handler below
	 * that takes one NSNotification; renaming a handler means changing its string here too.
	 */
	public StoreWrapper(Activity activity) {
		m_Activity = activity;

		// Register for notifications ...
		// Store.
		NSNotificationCenter.defaultCenter().addObserver(this, "handleBillingInitializeSucceeded", "NOTIFICATION_BILLING_INITIALIZE_SUCCEEDED", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "handleBillingInitializeFailed", "NOTIFICATION_BILLING_INITIALIZE_FAILED", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "handlePurchaseAskUser", "NOTIFICATION_PURCHASE_ASKUSER", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "handlePurchaseSucceeded", "NOTIFICATION_PURCHASE_SUCCEEDED", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "handlePurchaseSucceededWithReceipt", "NOTIFICATION_PURCHASE_SUCCEEDED_WITH_RECEIPT", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "handlePurchaseCancelled", "NOTIFICATION_PURCHASE_CANCELLED", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "handlePurchaseFailed", "NOTIFICATION_PURCHASE_FAILED", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "handleRestoreSucceeded", "NOTIFICATION_RESTORE_SUCCEEDED", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "handleRestoreCompleted", "NOTIFICATION_RESTORE_COMPLETED", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "handleRestoreFailed", "NOTIFICATION_RESTORE_FAILED", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "handlePurchaseProductInformation", "NOTIFICATION_PURCHASE_PRODUCTINFORMATION", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "handlePurchaseProductInformationFailed", "NOTIFICATION_PURCHASE_PRODUCTINFORMATION_FAILED", null);
	}


	// Finish using this store.
	public	void dispose() {
		// Remove ourself from the notification center.
		NSNotificationCenter.defaultCenter().removeObserver(this);
	}


	// Notification callbacks ...
	public void handleBillingInitializeSucceeded(NSNotification notification) {
		// Only notifications posted after this constructor ran reach this handler.
		Log.d(TAG, "BfgStore: Received NOTIFICATION_BILLING_INITIALIZE_SUCCEEDED");		
		notifyBillingInitSucceeded();
	}

	/**
	 * Only logs; nothing is forwarded to native code for this event.
	 */
	public void handleBillingInitializeFailed(NSNotification notification) {
		Log.d(TAG, "BfgStore: Received NOTIFICATION_BILLING_INITIALIZE_FAILED");		
	}


	// Store purchase ...
	public boolean canStartPurchase(String sku) {
		boolean ok = bfgPurchase.sharedInstance().canStartPurchase(sku);
		Log.d(TAG, "BfgStore: canStartPurchase(...) returned " + ok);	
		return ok;
	}

	/**
	 * Runs on the caller's thread, unlike the restore calls. The returned flag only says whether
	 * the purchase began; its outcome comes later through the purchase handlers.
	 */
	public boolean beginPurchase(String sku) {
		boolean ok = bfgPurchase.sharedInstance().beginPurchase(sku);
		Log.d(TAG, "BfgStore: beginPurchase(...) returned " + ok);	
		return ok;
	}

	/**
	 * Called for a SKU after a purchase has been reported, to finish it with the library.
	 */
	public void completePurchase(String sku) {
		Log.d(TAG, "BfgStore: completePurchase(...)");
		bfgPurchase.sharedInstance().completePurchase(sku);
	}

	/**
	 * Each of these handlers calls toString on the notification's object, so a notification with
	 * no object throws NullPointerException here instead of reaching native code.
	 */
	public void handlePurchaseAskUser(NSNotification notification) {
		Log.d(TAG, "BfgStore: Received NOTIFICATION_PURCHASE_ASKUSER");		
		notifyPurchaseAskUser(notification.getObject().toString());
	}

	public void handlePurchaseSucceeded(NSNotification notification) {
		Log.d(TAG, "BfgStore: Received NOTIFICATION_PURCHASE_SUCCEEDED");		
		notifyPurchaseSucceeded(notification.getObject().toString());
	}

	public void handlePurchaseSucceededWithReceipt(NSNotification notification) {
		Log.d(TAG, "BfgStore: Received NOTIFICATION_PURCHASE_SUCCEEDED_WITH_RECEIPT");		
		notifyPurchaseSucceededWithReceipt(notification.getObject().toString());
	}

	public void handlePurchaseFailed(NSNotification notification) {
		Log.d(TAG, "BfgStore: Received NOTIFICATION_PURCHASE_FAILED");		
		notifyPurchaseFailed(notification.getObject().toString());
	}

	public void handlePurchaseCancelled(NSNotification notification) {
		Log.d(TAG, "BfgStore: Received NOTIFICATION_PURCHASE_CANCELLED");		
		notifyPurchaseCancelled(notification.getObject().toString());
	}

	// Restore ...
	public void restorePurchase(final String sku) {
		// Wraps the call so an exception is caught on the UI thread and logged at debug level
		// rather than thrown; the caller gets no result.
		Runnable restoreTask =
				new Runnable() {
			public void run() {
				try
				{
					Log.d(TAG, "BfgStore: restorePurchase(...)");
					bfgPurchase.sharedInstance().restorePurchase(sku);
				} catch (Exception e)
				{
					Log.d(TAG, "BfgStore: restorePurchase(...) FAILED with exception " + e.getMessage());
				}
			}
		};
		// Returns right away; any outcome reaches native code only through the restore handlers.
		m_Activity.runOnUiThread(restoreTask);
	}

	/**
	 * Same as the overload above, but asks the library to restore without naming a SKU.
	 */
	public void restorePurchase() {
		Runnable restoreTask =
				new Runnable() {
			public void run() {
				try
				{
					Log.d(TAG, "BfgStore: restorePurchase(...)");
					bfgPurchase.sharedInstance().restorePurchase();
				} catch (Exception e)
				{
					Log.d(TAG, "BfgStore: restorePurchase(...) FAILED with exception " + e.getMessage());
				}
			}
		};
		m_Activity.runOnUiThread(restoreTask);
	}

	public void handleRestoreCompleted(NSNotification notification) {
		Log.d(TAG, "BfgStore: Received NOTIFICATION_RESTORE_COMPLETED");		
		// Sends an empty string, so the native side gets no SKU with this event.
		notifyRestoreCompleted("");
	}

	public void handleRestoreSucceeded(NSNotification notification) {
		Log.d(TAG, "BfgStore: Received NOTIFICATION_RESTORE_SUCCEEDED");		
		notifyRestoreSucceeded(notification.getObject().toString());
	}

	public void handleRestoreFailed(NSNotification notification) {
		Log.d(TAG, "BfgStore: Received NOTIFICATION_RESTORE_FAILED");		
		notifyRestoreFailed(notification.getObject().toString());
	}

	// Product information ...
	public boolean acquireProductInformation(final String sku) {
		// Marshals the request onto the UI thread and waits for its answer.
		FutureTask<Boolean> futureResult =
				new FutureTask<Boolean>(new Callable<Boolean>() {
					@Override
					public Boolean call() throws Exception {
						return bfgPurchase.sharedInstance().acquireProductInformation(sku);
					}
				});
		// If already on the UI thread, Android runs the task at once, so the get below returns
		// without waiting for another thread.
		m_Activity.runOnUiThread(futureResult);
		boolean result = false;
		try {
			// Blocks the calling thread until the task has run; an exception thrown inside the
			// task surfaces here as ExecutionException.
			result = futureResult.get();
			Log.d(TAG, "BfgStore: acquireProductInformation(...) returned " + result);
		} catch (Exception e) {
			// On any exception the method falls back to false, the initial value of result.
			Log.e(TAG, "BfgStore: acquireProductInformation(...) failed, returning " + result);
		}
		return result;
	}

	public Hashtable<String, Object> productInformation(final String sku) {
		// Returns the library's table as is, which may be null or empty; the three log branches
		// below only report which case occurred.
		Hashtable<String, Object> result = bfgPurchase.sharedInstance().productInformation();

		if (result == null) {
			Log.d(TAG, "BfgStore: productInformation(...) returned null");
		} else if (result.isEmpty()) {
			Log.d(TAG, "BfgStore: productInformation(...) returned empty info");
		} else {
			Log.d(TAG, "BfgStore: productInformation(...) returned info");
		}

		return result;
	}

	// For Product information notification ...
	public void handlePurchaseProductInformation(NSNotification notification) {
		Log.d(TAG, "BfgStore: Received NOTIFICATION_PURCHASE_PRODUCTINFORMATION");		
		// Forwards with an empty string; the native side can read the details by calling
		// productInformation.
		notifyPurchaseProductInformation("");
	}

	public void handlePurchaseProductInformationFailed(NSNotification notification) {
		Log.d(TAG, "BfgStore: Received NOTIFICATION_PURCHASE_PRODUCTINFORMATION_FAILED");		
		notifyPurchaseProductInformationFailed("");
	}


	// Native notifications
	private native void notifyBillingInitSucceeded();
	/**
	 * Implemented in native code; the parameter carries whatever string the handler passed, which
	 * is an empty string for restore completion and both product information events.
	 */
	private native void notifyPurchaseAskUser(String sku);
	private native void notifyPurchaseSucceeded(String sku);
	private native void notifyPurchaseSucceededWithReceipt(String sku);
	private native void notifyPurchaseFailed(String sku);
	private native void notifyPurchaseCancelled(String sku);
	private native void notifyRestoreSucceeded(String sku);
	private native void notifyRestoreFailed(String sku);
	private native void notifyRestoreCompleted(String sku);
	private native void notifyPurchaseProductInformation(String sku);
	private native void notifyPurchaseProductInformationFailed(String sku);

	// Fields
	private static final String	TAG  = "BFG-Store";
	/**
	 * The activity whose UI thread runs the restore and product information tasks.
	 */
	private final Activity		m_Activity;
}
