package com.dravaren.featurepack.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.games.GamesClient;

/**
 * Keeps the player connected to Google Play Games while the activity is started. FeaturePack
 * drives the lifecycle calls and hands on every activity result.
 */
public class GooglePlay
{
	// Constructor
	public GooglePlay(Activity activity, Bundle savedInstanceState)
	{
		// Get Activity.
		m_Activity = activity;

		// Create the Games connection.
		m_GamesClient = new GamesClient();

		// A recreated activity must not open a second sign-in screen.
		m_SigningIn = savedInstanceState != null && savedInstanceState.getBoolean(KEY_SIGNING_IN);
	}

	// Acts on the sign-in screen's result only. Other results belong to the Big Fish wrapper.
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != RC_SIGN_IN)
		{
			return;
		}
		Log.d(TAG, "GooglePlay: sign-in returned " + resultCode);
		m_SigningIn = false;
		if (resultCode == Activity.RESULT_OK)
		{
			connect();
		}
	}

	// Saves whether a sign-in screen is up.
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(KEY_SIGNING_IN, m_SigningIn);
	}

	// Let the connection go.
	public void destroy() {
		m_GamesClient.disconnect();
		m_GamesClient = null;
	}

	// Connect, unless a sign-in screen is already up.
	public void start() {
		if (!m_SigningIn)
		{
			connect();
		}
	}

	// Disconnect.
	public void stop() {
		m_GamesClient.disconnect();
	}

	// Nothing to do on pause.
	public void pause() {
	}

	// Nothing to do on resume.
	public void resume() {
	}

	// Connects, starting the sign-in screen when the player must sign in.
	private void connect() {
		Intent signIn = m_GamesClient.connect();
		Log.d(TAG, "GooglePlay: connect() " + (signIn == null ? "connected" : "needs sign-in"));
		if (signIn != null)
		{
			m_SigningIn = true;
			m_Activity.startActivityForResult(signIn, RC_SIGN_IN);
		}
	}

	// Fields
	private static final String TAG = "GooglePlay";
	private static final String KEY_SIGNING_IN = "GooglePlay.signingIn";
	private static final int RC_SIGN_IN = 9001;

	private final Activity		m_Activity;
	private GamesClient			m_GamesClient;
	private boolean				m_SigningIn;
}
