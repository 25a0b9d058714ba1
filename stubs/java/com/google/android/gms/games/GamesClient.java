package com.google.android.gms.games;

import android.content.Intent;

/**
 * Stand-in for Google Play services' Games sign-in, which no registry here serves. Connecting asks
 * for sign-in, giving the sign-in screen's Intent, until a test's own call signs a player in.
 */
public class GamesClient
{
	// Connects the signed-in player. Gives the sign-in screen's Intent when nobody is signed in,
	// else null.
	public Intent connect()
	{
		disconnect();
		if (s_Player == null)
		{
			return new Intent(ACTION_SIGN_IN);
		}
		m_Connected = true;
		s_Connections++;
		return null;
	}

	public void disconnect()
	{
		if (m_Connected)
		{
			m_Connected = false;
			s_Connections--;
		}
	}

	// Test only: the device's signed-in player, null for nobody.
	public static void setSignedInPlayer(String player)
	{
		s_Player = player;
	}

	// How many clients are connected now.
	public static int connections()
	{
		return s_Connections;
	}

	public static final String ACTION_SIGN_IN = "com.google.android.gms.games.SIGN_IN";

	private static String	s_Player = null;
	private static int		s_Connections = 0;
	private boolean			m_Connected = false;
}
