package filenet.vw.toolkit.utils.dialog;

import filenet.vw.toolkit.utils.IVWFrameInterface;
import filenet.vw.toolkit.utils.VWWindowAdapter;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * Base of the toolkit's modal dialogs: setVisible(true) blocks until the dialog is hidden. A
 * request to close the window goes to windowClosing, which subclasses may override; by default
 * it hides the dialog with exit status 1 (cancel).
 */
public class VWModalDialog extends JDialog implements IVWFrameInterface
{
	/**
	 * The owner window, for placing the dialog and its messages.
	 */
	protected Window m_parent = null;
	/**
	 * 0 after OK, 1 otherwise.
	 */
	protected int m_nExitStatus = 1;

	public VWModalDialog(Frame parent)
	{
		super(parent, true);
		m_parent = parent;
		addWindowListener(new VWWindowAdapter(this));
	}

	public VWModalDialog(JDialog parent)
	{
		super(parent, true);
		m_parent = parent;
		addWindowListener(new VWWindowAdapter(this));
	}

	public int getExitStatus()
	{
		return m_nExitStatus;
	}

	public void windowClosing(WindowEvent event)
	{
		m_nExitStatus = 1;
		setVisible(false);
	}
}
