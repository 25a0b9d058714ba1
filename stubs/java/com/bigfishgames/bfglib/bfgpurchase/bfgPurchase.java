package com.bigfishgames.bfglib.bfgpurchase;

import android.app.Activity;
import android.content.Intent;

import com.bigfishgames.bfglib.NSNotification;
import com.bigfishgames.bfglib.NSNotificationCenter;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

/**
 * Stand-in for the Big Fish SDK's billing, a store that no registry here serves. It answers unpaid
 * and knows no product until a test's own call says otherwise. Outcomes are posted to the default
 * NSNotificationCenter, with the sku as object.
 */
public class bfgPurchase
{
	public static bfgPurchase sharedInstance() { return s_Instance; }

	// The stand-in store is always reachable.
	public void setupService(Activity activity)
	{
		m_Activity = activity;
		post("NOTIFICATION_BILLING_INITIALIZE_SUCCEEDED", null);
	}

	public boolean startUsingService()
	{
		m_UsingService = m_Activity != null;
		return m_UsingService;
	}

	public void stopUsingService() { m_UsingService = false; }
	public void resumeUsingService() { m_UsingService = m_Activity != null; }

	public void cleanupService()
	{
		m_UsingService = false;
		m_Activity = null;
		m_PurchaseSku = null;
	}

	public boolean canStartPurchase(String sku) { return m_UsingService && m_PurchaseSku == null; }

	// Starts the store's purchase screen for a result.
	public boolean beginPurchase(String sku)
	{
		if (!canStartPurchase(sku))
		{
			return false;
		}
		m_PurchaseSku = sku;
		m_Activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku), REQUEST_CODE_PURCHASE);
		return true;
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != REQUEST_CODE_PURCHASE || m_PurchaseSku == null)
		{
			return;
		}
		String sku = m_PurchaseSku;
		m_PurchaseSku = null;
		if (resultCode == Activity.RESULT_CANCELED)
		{
			post("NOTIFICATION_PURCHASE_CANCELLED", sku);
		}
		else if (resultCode == Activity.RESULT_OK && m_Paying)
		{
			m_Paid.add(sku);
			post("NOTIFICATION_PURCHASE_SUCCEEDED", sku);
		}
		else
		{
			post("NOTIFICATION_PURCHASE_FAILED", sku);
		}
	}

	// A paid purchase is restorable once completed.
	public void completePurchase(String sku)
	{
		if (m_Paid.remove(sku))
		{
			m_Bought.add(sku);
		}
	}

	public void restorePurchase(String sku)
	{
		post(m_Bought.contains(sku) ? "NOTIFICATION_RESTORE_SUCCEEDED" : "NOTIFICATION_RESTORE_FAILED", sku);
	}

	public void restorePurchase()
	{
		for (String sku : m_Bought)
		{
			post("NOTIFICATION_RESTORE_SUCCEEDED", sku);
		}
		post("NOTIFICATION_RESTORE_COMPLETED", null);
	}

	public boolean acquireProductInformation(String sku)
	{
		m_ProductInformation = m_Products.get(sku);
		post(m_ProductInformation != null ? "NOTIFICATION_PURCHASE_PRODUCTINFORMATION" : "NOTIFICATION_PURCHASE_PRODUCTINFORMATION_FAILED", sku);
		return m_ProductInformation != null;
	}

	// The details of the product last acquired, null when it was unknown.
	public Hashtable<String, Object> productInformation() { return m_ProductInformation; }

	// Test only: the store takes payment.
	public void setPaying(boolean paying) { m_Paying = paying; }

	// Test only: the store knows this product.
	public void addProduct(String sku, Hashtable<String, Object> details) { m_Products.put(sku, details); }

	// For a test: whether the service is in use.
	public boolean isUsingService() { return m_UsingService; }

	private static void post(String name, Object object)
	{
		NSNotificationCenter.defaultCenter().postNotification(new NSNotification(name, object));
	}

	public static final String ACTION_PURCHASE = "com.bigfishgames.bfglib.PURCHASE";
	public static final int REQUEST_CODE_PURCHASE = 0xBF9;

	private static final bfgPurchase	s_Instance = new bfgPurchase();
	private final Hashtable<String, Hashtable<String, Object>>	m_Products = new Hashtable<String, Hashtable<String, Object>>();
	private final Set<String>	m_Paid = new HashSet<String>();
	private final Set<String>	m_Bought = new HashSet<String>();
	private Hashtable<String, Object>	m_ProductInformation;
	private Activity	m_Activity;
	private String		m_PurchaseSku;
	private boolean		m_Paying;
	private boolean		m_UsingService;
}
