package com.bigfishgames.bfglib;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Big Fish SDK's notification center, which no registry here serves. A post calls
 * each observer's public method of the given name, in the order added, with the notification.
 */
public class NSNotificationCenter
{
	public static NSNotificationCenter defaultCenter() { return s_DefaultCenter; }

	// An observer given a non-null object hears only notifications about that object.
	public void addObserver(Object observer, String methodName, String notificationName, Object object)
	{
		m_Observers.add(new Object[] { observer, methodName, notificationName, object });
	}

	public void removeObserver(Object observer)
	{
		m_Observers.removeIf(entry -> entry[0] == observer);
	}

	public void postNotification(NSNotification notification)
	{
		// By index, so an observer added while this post runs hears it too.
		for (int i = 0; i < m_Observers.size(); i++)
		{
			Object[] entry = m_Observers.get(i);
			if (!entry[2].equals(notification.getName()) || (entry[3] != null && !entry[3].equals(notification.getObject())))
			{
				continue;
			}
			try
			{
				entry[0].getClass().getMethod((String) entry[1], NSNotification.class).invoke(entry[0], notification);
			}
			catch (ReflectiveOperationException e)
			{
				throw new RuntimeException(e);
			}
		}
	}

	private static final NSNotificationCenter	s_DefaultCenter = new NSNotificationCenter();
	private final List<Object[]>				m_Observers = new ArrayList<Object[]>();
}
