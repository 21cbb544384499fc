package filenet.vw.toolkit.utils.dialog;

import filenet.vw.toolkit.utils.resources.VWResource;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Modal message boxes. Message types: 1 error, 2 information, 3 warning, 4 question. Buttons are
 * a mask of YES, NO, CANCEL and OK, and the result is the flag of the button pressed; closing
 * the box answers CANCEL, else NO, else OK, whichever the box has.
 */
public class VWMessageDialog
{
	public static final int YES = 1;
	public static final int NO = 2;
	public static final int CANCEL = 4;
	public static final int OK = 16;

	public static int showOptionDialog(Component parent, String message, int messageType)
	{
		return showOptionDialog(parent, message, null, messageType);
	}

	public static int showOptionDialog(Component parent, String message, String title, int messageType)
	{
		return showOptionDialog(parent, message, title, messageType, OK, null, 0, 0);
	}

	/**
	 * A box of the given size (0 keeps the packed size) with the given buttons and icon (null for
	 * the type's own).
	 */
	public static int showOptionDialog(Component parent, String message, String title, int messageType, int buttons, Icon icon, int width, int height)
	{
		return show(parent, message, title, messageType, buttons, icon, width, height);
	}

	/**
	 * Shows the messages as a scrolling list.
	 */
	public static int showOptionDialog(Component parent, String[] messages, String title, int messageType, int buttons, Icon icon, int width, int height)
	{
		return show(parent, new JScrollPane(new JList(messages == null ? new String[0] : messages)), title, messageType, buttons, icon, width, height);
	}

	/**
	 * A question box; optionType is the button mask (3 = Yes and No).
	 */
	public static int showConfirmDialog(Component parent, String message, String title, int optionType)
	{
		return show(parent, message, title, 4, optionType, null, 0, 0);
	}

	private static int show(Component parent, Object message, String title, int messageType, int buttons, Icon icon, int width, int height)
	{
		int swingType = JOptionPane.PLAIN_MESSAGE;
		switch (messageType)
		{
			case 1:
				swingType = JOptionPane.ERROR_MESSAGE;
				break;
			case 2:
				swingType = JOptionPane.INFORMATION_MESSAGE;
				break;
			case 3:
				swingType = JOptionPane.WARNING_MESSAGE;
				break;
			case 4:
				swingType = JOptionPane.QUESTION_MESSAGE;
				break;
		}

		int optionType = JOptionPane.DEFAULT_OPTION;
		if ((buttons & (YES | NO)) != 0)
			optionType = ((buttons & CANCEL) != 0) ? JOptionPane.YES_NO_CANCEL_OPTION : JOptionPane.YES_NO_OPTION;
		else if ((buttons & CANCEL) != 0)
			optionType = JOptionPane.OK_CANCEL_OPTION;

		if (title == null)
			title = (messageType == 1) ? VWResource.s_errorMessage : "";

		JOptionPane pane = new JOptionPane(message, swingType, optionType, icon);
		JDialog dialog = pane.createDialog(parent, title);
		if (width > 0 && height > 0)
			dialog.setSize(new Dimension(width, height));
		dialog.setVisible(true);
		dialog.dispose();

		Object value = pane.getValue();
		int result = (value instanceof Integer) ? ((Integer) value).intValue() : JOptionPane.CLOSED_OPTION;
		switch (result)
		{
			case JOptionPane.YES_OPTION:
				return (optionType == JOptionPane.YES_NO_OPTION || optionType == JOptionPane.YES_NO_CANCEL_OPTION) ? YES : OK;
			case JOptionPane.NO_OPTION:
				return (optionType == JOptionPane.OK_CANCEL_OPTION) ? CANCEL : NO;
			case JOptionPane.CANCEL_OPTION:
				return CANCEL;
			default:
				if (optionType == JOptionPane.YES_NO_CANCEL_OPTION || optionType == JOptionPane.OK_CANCEL_OPTION)
					return CANCEL;
				return (optionType == JOptionPane.YES_NO_OPTION) ? NO : OK;
		}
	}
}
