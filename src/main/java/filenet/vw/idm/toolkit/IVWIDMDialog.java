package filenet.vw.idm.toolkit;

import filenet.vw.api.VWException;

import java.awt.Container;

/**
 * A repository dialog: browse, open, or add a document.
 */
public interface IVWIDMDialog
{
	public void setTitle(String title);

	public void setButtonMnemonic(String mnemonic);

	public void setButtonTooltip(String tooltip);

	/**
	 * The document title a new document gets unless the user changes it.
	 */
	public void setFilename(String fileName);

	/**
	 * Shows the dialog and answers 0 when the user chose an item (or added it), 2 when the user
	 * chose to enter a file or URL instead, 1 when the user cancelled.
	 */
	public int showDialog(Container parent) throws VWException;

	public IVWIDMItem getSelectedItem();

	/**
	 * 1 when the user chose to check the document out.
	 */
	public int getMode();
}
