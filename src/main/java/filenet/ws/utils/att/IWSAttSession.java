package filenet.ws.utils.att;

import java.io.File;

/**
 * A logged-on session to the document repository where web-service attachments are stored.
 * Implementations are named by the att.handler setting and need a public no-argument constructor.
 */
public interface IWSAttSession
{
	/**
	 * The user to store as, and the repository named by the WcmApiConfig.properties file (the
	 * default configuration when null).
	 */
	public void setCredentials(String userName, String password, File wcmApiConfig) throws Exception;

	public void setCredentials(String userName, String password) throws Exception;

	/**
	 * The saver that stores attachments in the library and folder.
	 */
	public IWSAttSaver getSaver(String libraryId, String folderId) throws Exception;

	/**
	 * The content of the document a workflow attachment field's reference names.
	 */
	public byte[] getAttachment(String reference) throws Exception;

	public void close();
}
