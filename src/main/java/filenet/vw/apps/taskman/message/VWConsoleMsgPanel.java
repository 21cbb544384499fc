package filenet.vw.apps.taskman.message;

import filenet.vw.apps.taskman.VWTaskCellRenderer;
import filenet.vw.apps.taskman.VWTaskCore;
import filenet.vw.apps.taskman.resources.VWResource;
import filenet.vw.base.VWDebug;
import filenet.vw.base.logging.Level;
import filenet.vw.toolkit.utils.IVWMouseActionListener;
import filenet.vw.toolkit.utils.VWMouseAdapter;
import filenet.vw.toolkit.utils.table.VWTable;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableColumn;

/**
 * Represents the console message window.
 */

public class VWConsoleMsgPanel extends JPanel implements IVWMouseActionListener
{
	/**
	 * Store the various listeners in a list.
	 */
	private EventListenerList m_listenerList = new EventListenerList();
	// The fields related to the table.
	private VWTaskCore m_taskCore = null;
	private Frame m_parentFrame = null;
	private VWConsoleMsgTableModel m_tableModel = null;
	private VWConsoleMsgDialog m_msgDialog = null;
	private VWTable m_table = null;
	// The internal state object.
	private Object[] m_items = null;
	/**
	 * Messages below this level are dropped in writeMessage. The default is INFO.
	 */
	private Level m_messageLevel = Level.INFO;

	/**
	 * Creates a new console message panel with default properties.
	 * 
	 * @param parentFrame
	 *            The parent frame of the panel.
	 * @param taskCore
	 *            The task core, used for callback purposes.
	 */
	public VWConsoleMsgPanel(Frame parentFrame, VWTaskCore taskCore) {
		// A failure while building the table is logged, not thrown. The panel may then have no
		// scroll pane.
		try {
			m_parentFrame = parentFrame;
			m_taskCore = taskCore;

			// Build the message list container with the main panel.
			setLayout(new BorderLayout());

			// Create the table and add the table model to it.
			createTable();

			// Create the scrollable container and add the table to it.
			add(new JScrollPane(m_table, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
					ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);
		} catch (Exception ex) {
			VWDebug.logException(ex);
		}
	}

	/**
	 * Main method for adding a message to the table.
	 * 
	 * @param level
	 * @param message
	 * @param sourceName
	 * @param sourceIcon
	 */

	public void writeMessage(final Level level, final String message, final String sourceName, final Icon sourceIcon) {
		// A null level is dropped. The filter runs on the calling thread against the threshold in
		// effect at call time.
		if (level != null && level.intValue() >= m_messageLevel.intValue()) {
			/*
			 * The table model is only updated on the event dispatch thread.
			 */
			Runnable runner = new Runnable() {
				public void run() {
					// The Date is created when the runnable runs, not when writeMessage is called.
					// The shown time can therefore lag slightly behind the call.
					m_tableModel.addMessage(new VWConsoleMsg(level, new Date(), message, sourceName, sourceIcon));
					m_tableModel.fireTableDataChanged();
				};
			};
			SwingUtilities.invokeLater(runner);
		}
	}

	/**
	 * Unlike writeMessage, this changes the model on the calling thread, so callers should be on
	 * the event dispatch thread.
	 */
	public void clear() {
		m_tableModel.clear();
		m_tableModel.fireTableDataChanged();
	}

	/* Helper methods called by listeners. */

	public void showOptionsDialog() throws Exception {
		VWConsoleMsgOptionsDialog dialog = new VWConsoleMsgOptionsDialog(m_parentFrame, m_messageLevel, m_tableModel
				.getMaxMessages());
		// The choice is read right after setVisible returns. This depends on the dialog blocking
		// until it is closed.
		dialog.setVisible(true);

		if (dialog.getUserChoice() == VWConsoleMsgOptionsDialog.OK) {
			setMessageLevel(dialog.getMessageLevel());
			setMaxMessages(dialog.getMaxMessages());

			// If saving the application file fails, the error is logged and the new settings still
			// stay in effect for this session.
			try {
				m_taskCore.updateApplicationFile();
			} catch (Exception e) {
				VWDebug.logError(e.getLocalizedMessage());
			}
		}

		// A new options dialog is built for each call and disposed whether the user chose OK or
		// Cancel.
		dialog.dispose();
	}

	public void setMessageLevel(Level messageLevel) {
		m_messageLevel = messageLevel;
		// Listeners are notified on every set, even when the level is unchanged.
		fireConsoleLevelChangedEvent(new VWConsoleEvent(this, m_messageLevel));
	}

	public Level getMessageLevel() {
		return m_messageLevel;
	}

	public void setMaxMessages(int maxMessages) {
		m_tableModel.setMaxMessages(maxMessages);
	}

	public int getMaxMessages() {
		return m_tableModel.getMaxMessages();
	}

	/* Interface methods. */

	/**
	 * Method defined by the IVWMouseActionListener interface. Handles mouse
	 * double clicks.
	 * 
	 * @param event
	 *            A reference to the mouse event.
	 */
	public void doubleClickedItem(MouseEvent event) {
		Point pt = null;
		int nRowIndex = -1;
		int nColumnIndex = -1;

		VWConsoleMsg message = null;

		try {
			// Must have a valid table and model.
			if (m_table == null || m_tableModel == null)
				return;

			pt = event.getPoint();
			nRowIndex = m_table.rowAtPoint(pt);
			nColumnIndex = m_table.columnAtPoint(pt);
			// A double-click outside any cell returns without doing anything.
			if (nRowIndex == -1 || nColumnIndex == -1)
				return;

			message = m_tableModel.getMessageAt(nRowIndex);

			// If there is no dialog yet, then make it.
			if (m_msgDialog == null)
				m_msgDialog = new VWConsoleMsgDialog(m_parentFrame);

			// Now set the message and make it visible.
			if (message != null)
				m_msgDialog.displayMessage(message);

		} catch (Exception ex) {
			// Errors are shown to the user through the task core instead of being logged.
			m_taskCore.displayError(ex);
		}
	}

	/**
	 * Pops up the context menu.
	 * 
	 * @param evt
	 *            A reference to the mouse event.
	 */
	public void createPopup(MouseEvent evt) {
		/*
		 * Events are coming from the table so get the event source and position
		 * to pop the menu.
		 */

		Object obj = evt.getSource();
		Point p = evt.getPoint();

		// A new menu is built for each popup, with the task core as listener, so the task core
		// handles the menu commands.
		VWConsoleMsgContextMenu contextMenu = new VWConsoleMsgContextMenu(m_taskCore);
		// The cast relies on this panel's mouse adapter being registered only on m_table.
		contextMenu.show((VWTable) obj, p.x, p.y);
	}

	public void addVWConsoleListener(VWConsoleListener listener) {
		// The listener Class is looked up once and cached. add, remove and fire must all use the
		// same Class object as the EventListenerList key.
		m_listenerList.add(consoleListenerClass == null ? (consoleListenerClass = classForName("filenet.vw.apps.taskman.message.VWConsoleListener")) : consoleListenerClass, listener);
	}

	public void removeVWConsoleListener(VWConsoleListener listener) {
		m_listenerList.remove(consoleListenerClass == null ? (consoleListenerClass = classForName("filenet.vw.apps.taskman.message.VWConsoleListener")) : consoleListenerClass, listener);
	}

	/* Private Methods */

	/**
	 * Creates a new VWTable and adds the model to the table.
	 */

	private void createTable() {
		m_table = new VWTable();
		m_table.setShowGrid(false);

		m_tableModel = new VWConsoleMsgTableModel();
		m_table.setModel(m_tableModel);

		// Add the mouse listener to the table.
		m_table.addMouseListener(new VWMouseAdapter(this));

		// We are defining the renders to use for the various objects.
		m_table.setDefaultRenderer(iconClass == null ? (iconClass = classForName("javax.swing.Icon")) : iconClass,
				new VWTaskCellRenderer());
		m_table.setDefaultRenderer(consoleMsgClass == null ? (consoleMsgClass = classForName("filenet.vw.apps.taskman.message.VWConsoleMsg")) : consoleMsgClass,
				new VWTaskCellRenderer());
		m_table.setDefaultRenderer(dateClass == null ? (dateClass = classForName("java.util.Date")) : dateClass,
				new VWTaskCellRenderer());
		int nColWidth = 0;
		TableColumn aColumn = null;

		/*
		 * Define how the columns look.
		 */

		// Set message type column.
		aColumn = m_table.getColumn(m_table.getColumnName(0));
		try {
			nColWidth = Integer.parseInt(VWResource.MessagePaneTypeWidth);
		} catch (Exception ex) {
			nColWidth = 20;
		}

		// Min and max are equal, so the type column has a fixed width, 20 by default.
		aColumn.setMaxWidth(nColWidth);
		aColumn.setMinWidth(nColWidth);

		// Set message time column.
		aColumn = m_table.getColumn(m_table.getColumnName(1));
		try {
			nColWidth = Integer.parseInt(VWResource.MessagePaneTimeMaxWidth);
		} catch (Exception ex) {
			nColWidth = 250;
		}
		// The time column can vary only between its min and max widths, 150 and 250 by default.
		aColumn.setMaxWidth(nColWidth);

		try {
			nColWidth = Integer.parseInt(VWResource.MessagePaneTimeMinWidth);
		} catch (Exception ex) {
			nColWidth = 150;
		}
		aColumn.setMinWidth(nColWidth);

		// Set the message source column.
		aColumn = m_table.getColumn(m_table.getColumnName(3));
		try {
			nColWidth = Integer.parseInt(VWResource.MessagePaneSourceWidth);
		} catch (Exception ex) {
			nColWidth = 175;
		}
		aColumn.setMaxWidth(nColWidth);
		aColumn.setMinWidth(nColWidth);

		m_tableModel.fireTableDataChanged();
	}

	/**
	 * Fires an event letting listeners know that the console level has changed.
	 * 
	 * @param event
	 *            The VWConsoleEvent to be broadcasted.
	 */
	private void fireConsoleLevelChangedEvent(VWConsoleEvent event) {
		if (event != null) {
			Object[] listeners = m_listenerList.getListenerList();

			// EventListenerList stores class and listener pairs in one flat array: class at even
			// index, listener at the next. The loop walks backwards, so the last listener added is
			// notified first.
			for (int i = listeners.length - 2; i >= 0; i -= 2) {
				if (listeners[i] == (consoleListenerClass == null ? (consoleListenerClass = classForName("filenet.vw.apps.taskman.message.VWConsoleListener")) : consoleListenerClass)) {
					((VWConsoleListener)listeners[i + 1]).consoleLevelChanged(event);
				}
			}
		}
	}

	/**
	 * Loads a class by name.
	 * 
	 * @param className
	 *            The fully qualified name of the class.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * These caches stay null until first use. A race only repeats the lookup, which yields the
	 * same Class from the same loader.
	 */
	static Class consoleListenerClass, iconClass, consoleMsgClass, dateClass;
}
