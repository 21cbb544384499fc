package filenet.vw.idm.toolkit;

import filenet.vw.api.VWException;

/**
 * The document repository: its settings and its documents.
 */
public interface IVWIDMFactory
{
	public IVWIDMFactoryProperties getProperties();

	/**
	 * The version (the released one when version is null or empty) of the document docId of the
	 * library.
	 */
	public IVWIDMDocument getIDMDocument(String library, String docId, String version) throws VWException;
}
