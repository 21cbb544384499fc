package filenet.vw.toolkit.utils.dialog;

import filenet.vw.toolkit.utils.VWSessionInfo;

import java.awt.Container;
import java.awt.Frame;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;

import javax.swing.JDialog;

/**
 * Base of the toolkit's modeless dialogs, which hide when closed. The location and size can be
 * saved under keys in the user's preferences and restored at the next start.
 */
public class VWModelessDialog extends JDialog
{
	/**
	 * The owner frame, which the subclasses enable and disable.
	 */
	protected Container m_parentContainer = null;

	public VWModelessDialog(Frame parent, VWSessionInfo sessionInfo)
	{
		super(parent, false);
		m_parentContainer = parent;
		setDefaultCloseOperation(HIDE_ON_CLOSE);
	}

	/**
	 * Restores the location and size saved under the keys; false when none was saved.
	 */
	public boolean updateWindowPosition(String locationKey, String sizeKey)
	{
		int[] location = parsePair(getPreferences().get(locationKey, null));
		int[] size = parsePair(getPreferences().get(sizeKey, null));
		if (location == null || size == null || size[0] <= 0 || size[1] <= 0)
			return false;
		setBounds(location[0], location[1], size[0], size[1]);
		return true;
	}

	/**
	 * Sizes the dialog and centres it on its owner. A dialog has no iconified or maximized state,
	 * so frameState only matters to frames.
	 */
	public void updateWindowPosition(int width, int height, int frameState)
	{
		setSize(width, height);
		setLocationRelativeTo(getOwner());
	}

	public void saveWindowPosition(String locationKey, String sizeKey)
	{
		getPreferences().put(locationKey, getX() + "," + getY());
		getPreferences().put(sizeKey, getWidth() + "," + getHeight());
	}

	public void removeReferences()
	{
		m_parentContainer = null;
	}

	private static Preferences getPreferences()
	{
		return Preferences.userNodeForPackage(VWModelessDialog.class);
	}

	private static int[] parsePair(String value)
	{
		try
		{
			StringTokenizer st = new StringTokenizer(value == null ? "" : value, ",");
			if (st.countTokens() == 2)
				return new int[] { Integer.parseInt(st.nextToken().trim()), Integer.parseInt(st.nextToken().trim()) };
		}
		catch (NumberFormatException ex)
		{
		}
		return null;
	}
}
