/*
 * Keeps console messages in arrival order in a list whose index 0 is the oldest, trimming from the
 * front down to the maximum, and serves them to a JTable as four columns read from each
 * VWConsoleMsg.
 */
package filenet.vw.apps.taskman.message;

import filenet.vw.apps.taskman.resources.VWResource;

import java.util.ArrayList;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.table.AbstractTableModel;

/**
 * The console's messages, newest last, at most getMaxMessages() of them. Columns: type icon,
 * time, message, source.
 */
public class VWConsoleMsgTableModel extends AbstractTableModel
{
	private static final String[] COLUMNS = { "", VWResource.Time, VWResource.Message, VWResource.Source };
	private static final Class[] CLASSES = { Icon.class, Date.class, String.class, VWConsoleMsg.class };

	private ArrayList m_messages = new ArrayList();
	/**
	 * Default cap; a value of zero or below keeps no messages.
	 */
	private int m_maxMessages = 500;

	public VWConsoleMsgTableModel()
	{
	}

	/**
	 * Adds the message; the oldest messages beyond the maximum are dropped.
	 */
	public void addMessage(VWConsoleMsg msg)
	{
		m_messages.add(msg);
		// Trim runs after the add, so with the cap at 500 the 501st message pushes out the oldest.
		trim();
	}

	public void clear()
	{
		m_messages.clear();
	}

	public int getMaxMessages()
	{
		return m_maxMessages;
	}

	public void setMaxMessages(int maxMessages)
	{
		m_maxMessages = maxMessages;
		// Fires only when rows were removed; raising the cap changes nothing shown.
		if (trim())
			fireTableDataChanged();
	}

	public VWConsoleMsg getMessageAt(int row)
	{
		return (VWConsoleMsg)m_messages.get(row);
	}

	public int getRowCount()
	{
		return m_messages.size();
	}

	public int getColumnCount()
	{
		return COLUMNS.length;
	}

	public String getColumnName(int column)
	{
		return COLUMNS[column];
	}

	public Class getColumnClass(int column)
	{
		return CLASSES[column];
	}

	public Object getValueAt(int row, int column)
	{
		VWConsoleMsg msg = getMessageAt(row);
		switch (column)
		{
			case 0: return msg.getTypeIcon();
			case 1: return msg.getTime();
			case 2: return msg.getMessage();
			// Column 3 gets the whole message, matching its column class.
			default: return msg;
		}
	}

	private boolean trim()
	{
		boolean bTrimmed = false;
		// Math.max makes a negative cap act as zero; otherwise an empty list would still be larger
		// than the cap and remove(0) would fail.
		while (m_messages.size() > Math.max(m_maxMessages, 0))
		{
			m_messages.remove(0);
			bTrimmed = true;
		}
		return bTrimmed;
	}
}
