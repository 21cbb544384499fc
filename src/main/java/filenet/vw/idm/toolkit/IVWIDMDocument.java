package filenet.vw.idm.toolkit;

import filenet.vw.api.VWException;

import java.awt.Frame;

/**
 * A version of a repository document. Its lock state is read from the repository on each call.
 */
public interface IVWIDMDocument extends IVWIDMItem
{
	/**
	 * Whether this user holds the checkout.
	 */
	public boolean isExclusiveLockOwner() throws VWException;

	/**
	 * Whether the document is checked out and this user may check it in (holds or may assume the
	 * checkout). False when the repository cannot be reached.
	 */
	public boolean canCheckin();

	public boolean canCheckout() throws VWException;

	public boolean canCancelCheckout() throws VWException;

	/**
	 * The contents of this version, or, with bCheckout, of the checkout, which is made (or
	 * assumed) for this user first.
	 */
	public byte[] getContents(boolean bCheckout) throws VWException;

	public byte[] getContents() throws VWException;

	/**
	 * Checks the document out for this user (or assumes the checkout) without reading it.
	 */
	public void markCheckout() throws VWException;

	public void cancelCheckoutNoUI() throws VWException;

	/**
	 * Writes the contents to the checkout and keeps it.
	 */
	public void saveContents(byte[] contents, String fileName) throws VWException;

	/**
	 * Checks the contents in as the next version. With bShowDialog the user confirms the title
	 * first; false when the user cancelled.
	 */
	public boolean checkin(Frame parent, byte[] contents, boolean bShowDialog, String fileName, String title) throws VWException;

	/**
	 * The mime type of the contents saved or checked in next: 1 a workflow definition (PEP), 2 a
	 * workflow collection (XPDL).
	 */
	public void setMimeType(int mimeType);

	/**
	 * The workflow version last transferred from this document.
	 */
	public String getVWVersion() throws VWException;

	public void setVWVersion(String vwVersion) throws VWException;

	public String getLabel();

	public String getVersionNumber();

	public String getIdWithVer();

	public String getCanonicalNameWithVer();
}
