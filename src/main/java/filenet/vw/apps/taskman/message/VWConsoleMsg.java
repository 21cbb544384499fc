/*
 * Holds one console message's fields, fixed at construction, and maps its level to a label and an
 * icon in three bands by comparing intValue with SEVERE and WARNING.
 */
package filenet.vw.apps.taskman.message;

import filenet.vw.apps.taskman.images.VWImageLoader;
import filenet.vw.apps.taskman.resources.VWResource;
import filenet.vw.base.logging.Level;

import java.util.Date;

import javax.swing.Icon;

/**
 * One message of the console: its level, time, text and the source (name and icon) that wrote it.
 */
public class VWConsoleMsg
{
	/**
	 * Loaded once for the class; each is null when its image file is not found beside
	 * VWImageLoader.
	 */
	private static final Icon s_errorIcon = VWImageLoader.createImageIcon("error16.gif");
	private static final Icon s_warningIcon = VWImageLoader.createImageIcon("warning16.gif");
	private static final Icon s_infoIcon = VWImageLoader.createImageIcon("info16.gif");

	private Level m_level = null;
	private Date m_time = null;
	private String m_message = null;
	private String m_sourceName = null;
	private Icon m_sourceIcon = null;

	public VWConsoleMsg(Level level, Date time, String message, String sourceName, Icon sourceIcon)
	{
		m_level = level;
		m_time = time;
		m_message = message;
		m_sourceName = sourceName;
		m_sourceIcon = sourceIcon;
	}

	public Level getLevel()
	{
		return m_level;
	}

	public Date getTime()
	{
		return m_time;
	}

	public String getMessage()
	{
		return m_message;
	}

	public String getSourceName()
	{
		return m_sourceName;
	}

	public Icon getSourceIcon()
	{
		return m_sourceIcon;
	}

	/**
	 * The level as the console shows it: Error, Warning, or Info for every lower level.
	 */
	public String getType()
	{
		// Checks the higher threshold first; for example a level between WARNING and SEVERE fails
		// this test and yields Warning.
		if (m_level.intValue() >= Level.SEVERE.intValue())
			return VWResource.Error;
		if (m_level.intValue() >= Level.WARNING.intValue())
			return VWResource.Warning;
		return VWResource.Info;
	}

	public Icon getTypeIcon()
	{
		// Uses the same thresholds as getType, so the icon always agrees with the label.
		if (m_level.intValue() >= Level.SEVERE.intValue())
			return s_errorIcon;
		if (m_level.intValue() >= Level.WARNING.intValue())
			return s_warningIcon;
		return s_infoIcon;
	}

	/**
	 * Lets the source column, whose cells are these objects, show the source name.
	 */
	public String toString()
	{
		return m_sourceName;
	}
}
