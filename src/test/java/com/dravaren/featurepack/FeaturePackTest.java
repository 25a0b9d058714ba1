/*
 * Drives MainActivity through Robolectric's ActivityController and checks what the features do to
 * the library singletons bfgManager, bfgPurchase and GamesClient, and which lines native code
 * records. Most tests call launch, then post notifications through the default
 * NSNotificationCenter or answer started screens through the activity, and compare
 * NativeCalls.take with the expected lines in order. Library state is static, so tests that change
 * the signed-in player or the paying flag set it back. After each test, finish destroys any live
 * activity and clears the native record.
 */
package com.dravaren.featurepack;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bigfishgames.bfglib.NSNotification;
import com.bigfishgames.bfglib.NSNotificationCenter;
import com.bigfishgames.bfglib.bfgManager;
import com.bigfishgames.bfglib.bfgScreenReceiver;
import com.bigfishgames.bfglib.bfgpurchase.bfgPurchase;
import com.dravaren.featurepack.bigfishgames.BfgLibWrapper;
import com.dravaren.featurepack.bigfishgames.StoreWrapper;
import com.google.android.gms.games.GamesClient;

import java.util.Hashtable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Each feature started as Android starts it, through MainActivity. NativeCalls reads what the game's
 * native code received.
 */
@RunWith(RobolectricTestRunner.class)
public class FeaturePackTest
{
	@After
	public void finish()
	{
		// A test that never launched leaves m_Controller null, and startAndEnd and
		// bigFishSetUpAndTearDown destroy the activity themselves, hence both checks.
		if (m_Controller != null && !m_Activity.isDestroyed())
		{
			m_Controller.pause().stop().destroy();
		}
		// Cleared last, so the native calls made during teardown do not reach the next test's
		// first take.
		NativeCalls.take();
	}

	@Test
	public void startAndEnd()
	{
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.dravaren.featurepack");
		// The manifest's launcher entry must resolve to MainActivity, the activity every test here
		// builds.
		assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
		launch();
		FeaturePack featurePack = FeaturePack.getInstance();
		assertSame(m_Activity, featurePack.getActivity());
		assertNotNull(featurePack.getUtilities());
		assertNotNull(featurePack.getGooglePlay());
		assertNotNull(featurePack.getSplashScreen());
		assertNotNull(featurePack.getInternalBrowser());
		assertNotNull(featurePack.getBfgLibWrapper());
		m_Controller.pause().stop().destroy();
		// Destroying the activity is expected to clear the FeaturePack singleton, so getInstance
		// reads null rather than the old pack.
		assertNull(FeaturePack.getInstance());
	}

	@Test
	public void bigFishSetUpAndTearDown()
	{
		Bundle savedInstanceState = new Bundle();
		// Only create runs, not start or resume, so the manager state below is still "created"; a
		// fresh bundle lets assertSame prove the same object reaches bfgManager.
		m_Controller = Robolectric.buildActivity(MainActivity.class).create(savedInstanceState);
		m_Activity = m_Controller.get();
		bfgManager manager = bfgManager.sharedInstance();
		assertSame(m_Activity, manager.getActivity());
		assertSame(savedInstanceState, manager.getSavedInstanceState());
		assertEquals("created", manager.getState());
		assertTrue(screenReceiverRegistered());
		assertTrue(bfgPurchase.sharedInstance().isUsingService());

		m_Controller.destroy();
		assertEquals("finished", manager.getState());
		assertFalse(screenReceiverRegistered());
		assertFalse(bfgPurchase.sharedInstance().isUsingService());
		// The disposed store hears nothing more.
		post("NOTIFICATION_PURCHASE_SUCCEEDED", "gem");
		// The only line is the one from create, when setupService posted the billing-ready
		// notification; the purchase post after destroy adds nothing, so no store observer is left
		// listening.
		assertEquals("notifyBillingInitSucceeded\n", NativeCalls.take());
	}

	@Test
	public void billingReadyOrFailed()
	{
		// setup runs create through resume, and during it setupService posts billing-ready; that
		// single line is all native code gets.
		assertEquals("notifyBillingInitSucceeded\n", launch());
		BfgLibWrapper wrapper = FeaturePack.getInstance().getBfgLibWrapper();
		StoreWrapper store = wrapper.getStoreWrapper();
		assertNotNull(store);

		// A failure leaves no store, tells native code nothing, and lifecycle calls leave the
		// store service alone.
		post("NOTIFICATION_BILLING_INITIALIZE_FAILED", null);
		assertNull(wrapper.getStoreWrapper());
		m_Controller.pause();
		// Unlike in lifecycle, where pause stops use of the service, pause after the failure is
		// expected to leave it in use, since the wrapper holds no store.
		assertTrue(bfgPurchase.sharedInstance().isUsingService());
		assertEquals("", NativeCalls.take());
		// Only the real SDK fails after a success: let go of the store that it made.
		store.dispose();
	}

	@Test
	public void lifecycle()
	{
		// With a player signed in beforehand, connect in start connects at once instead of
		// returning the sign-in Intent, giving one connection.
		GamesClient.setSignedInPlayer("player");
		launch();
		bfgManager manager = bfgManager.sharedInstance();
		assertEquals("resumed", manager.getState());
		assertEquals(1, GamesClient.connections());

		m_Controller.pause();
		assertEquals("paused", manager.getState());
		assertFalse(bfgPurchase.sharedInstance().isUsingService());

		m_Controller.resume();
		assertEquals("resumed", manager.getState());
		assertTrue(bfgPurchase.sharedInstance().isUsingService());

		m_Controller.pause().stop();
		assertEquals("stopped", manager.getState());
		assertFalse(bfgPurchase.sharedInstance().isUsingService());
		// stop disconnects the GamesClient, taking the static count from 1 back to 0.
		assertEquals(0, GamesClient.connections());
		// The player is static in GamesClient, so it is reset or later tests would connect without
		// a sign-in screen.
		GamesClient.setSignedInPlayer(null);
	}

	@Test
	public void ads()
	{
		launch();
		BfgLibWrapper wrapper = FeaturePack.getInstance().getBfgLibWrapper();
		bfgManager manager = bfgManager.sharedInstance();
		// startAds returns true only because setup left bfgManager in the resumed state.
		assertTrue(wrapper.startAds(1));
		assertTrue(manager.adsShowing());
		// adsShowing needs ads both running and not paused, so pauseAds and resumeAds flip it
		// without stopping the ads, while stopAds clears running.
		wrapper.pauseAds();
		assertFalse(manager.adsShowing());
		wrapper.resumeAds();
		assertTrue(manager.adsShowing());
		wrapper.stopAds();
		assertFalse(manager.adsShowing());

		// The library refuses ads while the activity is paused.
		m_Controller.pause();
		assertFalse(wrapper.startAds(1));
	}

	@Test
	public void dashboardAndPlacements()
	{
		launch();
		post("BFGPROMODASHBOARD_NOTIFICATION_CONTINUE", null);
		post("BFGPROMODASHBOARD_NOTIFICATION_MAINMENU", null);
		post("BFG_NOTIFICATION_PLACEMENT_CONTENT_LOADED", null);
		post("BFG_NOTIFICATION_PLACEMENT_CONTENT_CLOSED", null);
		// Each post reaches its observer within the call, so the four lines land in posting order;
		// note the loaded placement maps to notifyPlacementContentOpened and continue to
		// notifyDashboardColdStart.
		assertEquals("notifyDashboardColdStart\nnotifyDashboardMainMenu\nnotifyPlacementContentOpened\nnotifyPlacementContentClosed\n", NativeCalls.take());
	}

	@Test
	public void purchase()
	{
		launch();
		StoreWrapper store = FeaturePack.getInstance().getBfgLibWrapper().getStoreWrapper();
		// canStartPurchase holds while the service is in use and no purchase is pending.
		assertTrue(store.canStartPurchase("gem"));
		assertTrue(store.beginPurchase("gem"));
		// The paying flag is off, so even an OK result posts a failure, giving the first line,
		// notifyPurchaseFailed gem.
		answer(bfgPurchase.ACTION_PURCHASE, Activity.RESULT_OK);
		// Allowed again because handleActivityResult cleared the pending sku; the cancel then
		// gives notifyPurchaseCancelled.
		assertTrue(store.beginPurchase("gem"));
		answer(bfgPurchase.ACTION_PURCHASE, Activity.RESULT_CANCELED);
		// Outcomes that only the real SDK sends.
		post("NOTIFICATION_PURCHASE_ASKUSER", "gem");
		post("NOTIFICATION_PURCHASE_SUCCEEDED", "gem");
		post("NOTIFICATION_PURCHASE_SUCCEEDED_WITH_RECEIPT", "gem");
		assertEquals("notifyPurchaseFailed gem\nnotifyPurchaseCancelled gem\nnotifyPurchaseAskUser gem\n"
				+ "notifyPurchaseSucceeded gem\nnotifyPurchaseSucceededWithReceipt gem\n", NativeCalls.take());
	}

	@Test
	public void restore()
	{
		launch();
		StoreWrapper store = FeaturePack.getInstance().getBfgLibWrapper().getStoreWrapper();
		// With paying on, the OK answer records sword as paid and posts success; the flag is
		// turned off again because bfgPurchase is one shared instance.
		bfgPurchase.sharedInstance().setPaying(true);
		store.beginPurchase("sword");
		answer(bfgPurchase.ACTION_PURCHASE, Activity.RESULT_OK);
		bfgPurchase.sharedInstance().setPaying(false);
		// completePurchase moves sword from paid to bought, and bought is what restorePurchase
		// checks.
		store.completePurchase("sword");
		store.restorePurchase("sword");
		store.restorePurchase("shield");
		store.restorePurchase();
		// Traced: sword restores, shield was never bought and fails, and the restore-all call
		// posts one success per bought sku, then the completion, which carries no sku and so ends
		// in a bare space.
		assertEquals("notifyPurchaseSucceeded sword\nnotifyRestoreSucceeded sword\nnotifyRestoreFailed shield\n"
				+ "notifyRestoreSucceeded sword\nnotifyRestoreCompleted \n", NativeCalls.take());
	}

	@Test
	public void productInformation()
	{
		launch();
		StoreWrapper store = FeaturePack.getInstance().getBfgLibWrapper().getStoreWrapper();
		Hashtable<String, Object> details = new Hashtable<String, Object>();
		details.put("price", "0.99");
		bfgPurchase.sharedInstance().addProduct("gem", details);
		// gem was added, so acquire succeeds and productInformation hands back the very table
		// added; coin is unknown, so it gives false and then null.
		assertTrue(store.acquireProductInformation("gem"));
		assertSame(details, store.productInformation("gem"));
		assertFalse(store.acquireProductInformation("coin"));
		assertNull(store.productInformation("coin"));
		assertEquals("notifyPurchaseProductInformation \nnotifyPurchaseProductInformationFailed \n", NativeCalls.take());
	}

	@Test
	public void googlePlaySignIn()
	{
		// With no player, start's connect returns the sign-in Intent and GooglePlay starts it for
		// a result.
		GamesClient.setSignedInPlayer(null);
		launch();
		IntentForResult signIn = shadowOf(m_Activity).getNextStartedActivityForResult();
		assertEquals(GamesClient.ACTION_SIGN_IN, signIn.intent.getAction());
		// getNextStartedActivityForResult consumes entries, so null here means the sign-in screen
		// was the only one started.
		assertNull(shadowOf(m_Activity).getNextStartedActivityForResult());

		// A recreated activity opens no second sign-in screen.
		m_Controller.recreate();
		// recreate builds a new MainActivity whose GooglePlay reads the signing-in flag from the
		// saved state and so skips connect.
		m_Activity = m_Controller.get();
		assertNull(shadowOf(m_Activity).getNextStartedActivityForResult());

		// A purchase screen's result is not GooglePlay's, and still reaches the Big Fish billing.
		GamesClient.setSignedInPlayer("player");
		// Clears what the recreated activity sent to native code, so the take below holds only the
		// purchase outcome.
		NativeCalls.take();
		FeaturePack.getInstance().getBfgLibWrapper().getStoreWrapper().beginPurchase("gem");
		// The answer goes through the activity to every feature; GooglePlay ignores it because the
		// request code is not its sign-in code, so nothing connects even with a player now signed
		// in, and with paying off the billing posts a failure.
		answer(bfgPurchase.ACTION_PURCHASE, Activity.RESULT_OK);
		assertEquals(0, GamesClient.connections());
		assertEquals("notifyPurchaseFailed gem\n", NativeCalls.take());

		// Signed in: the sign-in result connects.
		m_Activity.onActivityResult(signIn.requestCode, Activity.RESULT_OK, null);
		assertEquals(1, GamesClient.connections());
		GamesClient.setSignedInPlayer(null);
	}

	// Starts MainActivity as Android does. Gives what native code received meanwhile.
	private String launch()
	{
		// setup runs create, start, postCreate, resume and visible in that order.
		m_Controller = Robolectric.buildActivity(MainActivity.class).setup();
		m_Activity = m_Controller.get();
		// Returns and clears every native call made since the previous take.
		return NativeCalls.take();
	}

	// Posts as the Big Fish SDK does.
	private static void post(String name, Object object)
	{
		// The default center invokes matching observers within this call, so their effects, native
		// lines included, are in place once it returns.
		NSNotificationCenter.defaultCenter().postNotification(new NSNotification(name, object));
	}

	// Answers the screen started for a result with this action, through the activity.
	private void answer(String action, int resultCode)
	{
		// Takes started screens in order and skips others, such as a sign-in screen, until one has
		// the action; if none matches, started becomes null and the loop ends in an exception.
		IntentForResult started = shadowOf(m_Activity).getNextStartedActivityForResult();
		while (!action.equals(started.intent.getAction()))
		{
			started = shadowOf(m_Activity).getNextStartedActivityForResult();
		}
		// Delivered through the activity, so the result reaches every feature just as a real
		// screen's result would.
		m_Activity.onActivityResult(started.requestCode, resultCode, started.intent);
	}

	private static boolean screenReceiverRegistered()
	{
		// True when the application holds a bfgScreenReceiver whose filter includes screen-off.
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().anyMatch(
				receiver -> receiver.broadcastReceiver instanceof bfgScreenReceiver
						&& receiver.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF));
	}

	/**
	 * Null until a test builds an activity; finish relies on that.
	 */
	private ActivityController<MainActivity>	m_Controller;
	/**
	 * Replaced after recreate so shadowOf inspects the live activity.
	 */
	private MainActivity						m_Activity;
}
