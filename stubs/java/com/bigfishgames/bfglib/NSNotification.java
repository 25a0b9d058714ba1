package com.bigfishgames.bfglib;

/**
 * Stand-in for the Big Fish SDK's notification, which no registry here serves: a name and the
 * object it is about.
 */
public class NSNotification
{
	public NSNotification(String name, Object object)
	{
		m_Name = name;
		m_Object = object;
	}

	public String getName() { return m_Name; }
	public Object getObject() { return m_Object; }

	private final String	m_Name;
	private final Object	m_Object;
}
