package com.bigfishgames.bfglib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Big Fish SDK's screen on/off receiver, which no registry here serves. The ads
 * it would pause and resume are not rebuilt, so it does nothing.
 */
public class bfgScreenReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) { }
}
