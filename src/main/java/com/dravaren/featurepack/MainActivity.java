/*
 * Routes the game activity's lifecycle callbacks, activity results, saved state and new intents to
 * one FeaturePack built in onCreate. When the activity comes up, the framework's method runs
 * first; when it goes down, in pause, stop and destroy, the pack runs first, so features wind down
 * before the framework does.
 */
package com.dravaren.featurepack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The game's activity: loads the native game library and passes every lifecycle call on to its
 * FeaturePack.
 */
public class MainActivity extends Activity
{
	// Loaded before any helper can notify native code.
	static
	{
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Built after super.onCreate and before any other callback, since every later override
		// dereferences this field.
		m_FeaturePack = new FeaturePack(this, savedInstanceState);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		m_FeaturePack.start();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		m_FeaturePack.resume();
	}

	@Override
	protected void onPause()
	{
		m_FeaturePack.pause();
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		m_FeaturePack.stop();
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		m_FeaturePack.destroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		m_FeaturePack.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		m_FeaturePack.onSaveInstanceState(outState);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		m_FeaturePack.onNewIntent(intent);
	}

	// Fields
	private FeaturePack	m_FeaturePack;
}
