/*
 * Holds an event source and a level, both set once in the constructor; getLevel returns the level
 * as given, null included.
 */
package filenet.vw.apps.taskman.message;

import filenet.vw.base.logging.Level;

import java.util.EventObject;

/**
 * Tells VWConsoleListeners the console's new message level.
 */
public class VWConsoleEvent extends EventObject
{
	private Level m_level = null;

	public VWConsoleEvent(Object source, Level level)
	{
		super(source);
		m_level = level;
	}

	public Level getLevel()
	{
		return m_level;
	}
}
