/*
 * Represents one version of a content-engine document by library, version-series id, version
 * number and name, cached when the object is built and refreshed after a check-in. Every
 * repository call goes through the factory's inLibrary, and each lambda looks the version up again
 * with find, so lock state and contents reflect the repository at that call. reserve is the shared
 * step for reading with checkout, saving and checking in: it makes the reservation or takes it
 * over, after which store writes the contents, the file name and an optional mime type onto it.
 * getTarget prefers this user's reservation over the version for the VWVersion property.
 */
package filenet.vw.idm.toolkit;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Document;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.property.Properties;

import filenet.vw.api.VWAttachment;
import filenet.vw.api.VWException;
import filenet.vw.base.VWDebug;

import java.awt.Frame;
import java.util.Iterator;

/**
 * A version of a document in a library of the content engine. The document is its version series
 * (docId); a version is "major.minor". The checkout is the series' reservation, held by its
 * Creator; the user who checked in the released version may assume it.
 */
public class VWIDMDocument implements IVWIDMDocument
{
	/**
	 * Indexed by setMimeType and by the factory's addDocument; index 0 is null, which means the
	 * mime type is left as it is.
	 */
	static final String[] MIME_TYPES = { null, "application/x-pep+xml", "application/xpdl+xml" };

	private VWIDMBaseFactory m_factory;
	private String m_library;
	private String m_id = null;
	private String m_version = null;
	private String m_label = null;
	/**
	 * Null until setMimeType is called; while null, store leaves the MimeType property unchanged.
	 */
	private String m_mimeType = null;

	VWIDMDocument(VWIDMBaseFactory factory, String library, Document doc)
	{
		m_factory = factory;
		m_library = library;
		set(doc);
	}

	/**
	 * Also called after a check-in with the checked-in object, so later calls address the new
	 * version number and name.
	 */
	private void set(Document doc)
	{
		m_id = doc.getProperties().getStringValue("VersionSeries");
		m_version = version(doc);
		m_label = doc.getProperties().getStringValue("Name");
	}

	private static String version(Document doc)
	{
		Properties props = doc.getProperties();
		// E.g. major 2 and minor 1 give "2.1", the form that find compares a requested version
		// against.
		return props.getInteger32Value("MajorVersionNumber") + "." + props.getInteger32Value("MinorVersionNumber");
	}

	/**
	 * The version (the released one when null or empty) of the document docId; a checkout is not
	 * a version.
	 */
	static Document find(ObjectStore os, String docId, String version) throws VWException
	{
		// Scans every document of the object store on each call, so the cost grows with the size
		// of the library.
		for (Iterator i = os.get_Documents().iterator(); i.hasNext(); )
		{
			Document doc = (Document) i.next();
			String status = doc.getProperties().getStringValue("VersionStatus");
			// With no version, only the document of status "1" in the series matches; with a
			// version, any document of the series except one of status "3" whose number equals it.
			if (doc.getProperties().getStringValue("VersionSeries").equals(docId)
				&& (version == null || version.length() == 0 ? "1".equals(status) : !"3".equals(status) && version.equals(version(doc))))
				return doc;
		}
		// Thrown rather than returning null, so every caller below fails with this message when
		// the version is gone.
		throw new VWException("vw.idm.toolkit.VWIDMDocument.notFound", "Version {1} of document {0} is not in library {2}.", docId, version, os.get_Name());
	}

	String getLibrary()
	{
		return m_library;
	}

	/**
	 * The user who holds the checkout, or null.
	 */
	private String getOwner(ObjectStore os) throws VWException
	{
		Document reservation = find(os, m_id, m_version).get_Reservation();
		// Null when the version has no reservation.
		return reservation == null ? null : reservation.getProperties().getStringValue("Creator");
	}

	private boolean mayCheckin(ObjectStore os) throws VWException
	{
		String owner = getOwner(os);
		String user = m_factory.getUserName();
		// True only while a reservation exists and this user either holds it or created the
		// released version; find with a null version throws if the series has no released version.
		return owner != null && (owner.equals(user) || user.equals(find(os, m_id, null).getProperties().getStringValue("Creator")));
	}

	/**
	 * The checkout, made for this user or assumed from another.
	 */
	private Document reserve(ObjectStore os) throws VWException
	{
		Document doc = find(os, m_id, m_version);
		Document reservation = doc.get_Reservation();
		// No checkout yet: make one for this user and return the reservation that the refreshing
		// save brings back.
		if (reservation == null)
		{
			doc.checkout();
			doc.save(RefreshMode.REFRESH);
			return doc.get_Reservation();
		}
		String owner = reservation.getProperties().getStringValue("Creator");
		// Another user holds it: take it over by rewriting its Creator, but only when mayCheckin
		// allows; otherwise fail with the holder's name.
		if (!owner.equals(m_factory.getUserName()))
		{
			if (!mayCheckin(os))
				throw new VWException("vw.idm.toolkit.VWIDMDocument.checkedOut", "{0} is checked out by {1}.", m_label, owner);
			reservation.getProperties().putValue("Creator", m_factory.getUserName());
			reservation.save(RefreshMode.REFRESH);
		}
		return reservation;
	}

	/**
	 * This user's checkout if there is one, else this version.
	 */
	private Document getTarget(ObjectStore os) throws VWException
	{
		Document doc = find(os, m_id, m_version);
		Document reservation = doc.get_Reservation();
		// Falls back to the version itself when there is no reservation or another user holds it.
		return reservation != null && m_factory.getUserName().equals(reservation.getProperties().getStringValue("Creator")) ? reservation : doc;
	}

	private void store(Document doc, byte[] contents, String fileName)
	{
		doc.getProperties().putValue("Content", contents);
		doc.getProperties().putValue("RetrievalName", fileName);
		if (m_mimeType != null)
			doc.getProperties().putValue("MimeType", m_mimeType);
	}

	public boolean isExclusiveLockOwner() throws VWException
	{
		// getOwner answers null for an unreserved document, which never equals the user name, so
		// the answer is then false.
		return m_factory.getUserName().equals(m_factory.inLibrary(m_library, (domain, os) -> getOwner(os)));
	}

	public boolean canCheckin()
	{
		try
		{
			// Any VWException, including one for an unconfigured repository, answers false instead
			// of propagating.
			return ((Boolean) m_factory.inLibrary(m_library, (domain, os) -> mayCheckin(os))).booleanValue();
		}
		catch (VWException ex)
		{
			VWDebug.logException(ex);
			return false;
		}
	}

	public boolean canCheckout() throws VWException
	{
		// True only when nobody holds the reservation; who the current user is plays no part.
		return m_factory.inLibrary(m_library, (domain, os) -> getOwner(os)) == null;
	}

	public boolean canCancelCheckout() throws VWException
	{
		// Same rule as check-in: the holder, or the creator of the released version, may cancel.
		return canCheckin();
	}

	public byte[] getContents(boolean bCheckout) throws VWException
	{
		// With bCheckout the bytes come from the reservation that reserve returns, so they include
		// anything written there by saveContents.
		return (byte[]) m_factory.inLibrary(m_library, (domain, os) -> (bCheckout ? reserve(os) : find(os, m_id, m_version)).getProperties().getBinaryValue("Content"));
	}

	public byte[] getContents() throws VWException
	{
		return getContents(false);
	}

	public void markCheckout() throws VWException
	{
		m_factory.inLibrary(m_library, (domain, os) -> reserve(os));
	}

	public void cancelCheckoutNoUI() throws VWException
	{
		m_factory.inLibrary(m_library, (domain, os) ->
		{
			Document doc = find(os, m_id, m_version);
			// Cancels whatever reservation this version has; the holder is not compared here.
			doc.cancelCheckout();
			doc.save(RefreshMode.REFRESH);
			return null;
		});
	}

	public void saveContents(byte[] contents, String fileName) throws VWException
	{
		m_factory.inLibrary(m_library, (domain, os) ->
		{
			Document reservation = reserve(os);
			store(reservation, contents, fileName);
			// Saved without a check-in, so the reservation stays open for further saves.
			reservation.save(RefreshMode.REFRESH);
			return null;
		});
	}

	public boolean checkin(Frame parent, byte[] contents, boolean bShowDialog, String fileName, String title) throws VWException
	{
		String label = m_label;
		if (bShowDialog)
		{
			VWIDMDialog dialog = new VWIDMDialog(m_factory, parent, VWIDMDialog.CHECKIN, this, 0, VWIDMDialog.s_checkIn, null, null);
			dialog.setTitle(title);
			dialog.setFilename(m_label);
			// Any exit status but 0 leaves the repository untouched.
			if (dialog.showDialog(parent) != 0)
				return false;
			label = dialog.getFilename();
		}
		// A copy of label, which is reassigned above and so cannot be captured by the lambda.
		String newLabel = label;
		m_factory.inLibrary(m_library, (domain, os) ->
		{
			Document reservation = reserve(os);
			store(reservation, contents, fileName);
			// The title from the dialog, or the cached name when no dialog is shown, becomes the
			// Name of the checked-in version.
			reservation.getProperties().putValue("Name", newLabel);
			reservation.checkin();
			reservation.save(RefreshMode.REFRESH);
			set(reservation);
			return null;
		});
		return true;
	}

	public void setMimeType(int mimeType)
	{
		// 1 and 2 pick a type and 0 clears it; any other value throws
		// ArrayIndexOutOfBoundsException.
		m_mimeType = MIME_TYPES[mimeType];
	}

	public String getVWVersion() throws VWException
	{
		return (String) m_factory.inLibrary(m_library, (domain, os) -> getTarget(os).getProperties().getStringValue("VWVersion"));
	}

	public void setVWVersion(String vwVersion) throws VWException
	{
		m_factory.inLibrary(m_library, (domain, os) ->
		{
			Document doc = getTarget(os);
			doc.getProperties().putValue("VWVersion", vwVersion);
			doc.save(RefreshMode.REFRESH);
			return null;
		});
	}

	public String getLabel()
	{
		return m_label;
	}

	public String getVersionNumber()
	{
		return m_version;
	}

	public String getIdWithVer()
	{
		// E.g. id D at version 1.0 gives "D/1.0"; in library L the canonical name is "L/D/1.0".
		return m_id + "/" + m_version;
	}

	public String getCanonicalNameWithVer()
	{
		return m_library + "/" + getIdWithVer();
	}

	public VWAttachment getVWAttachment() throws VWException
	{
		// Built from the cached fields only; no repository call is made.
		VWAttachment attachment = new VWAttachment();
		attachment.setType(3);
		attachment.setLibraryName(m_library);
		attachment.setId(m_id);
		attachment.setVersion(m_version);
		return attachment;
	}

	/**
	 * As listed in the browse dialogs.
	 */
	public String toString()
	{
		// E.g. the name Plan at version 2.0 is listed as "Plan (2.0)".
		return m_label + " (" + m_version + ")";
	}
}
