package filenet.vw.idm.trident;

import filenet.vw.api.VWException;
import filenet.vw.base.logging.Logger;
import filenet.vw.idm.toolkit.VWIDMBaseFactory;
import filenet.vw.server.Configuration;
import filenet.ws.utils.att.IWSAttSaver;
import filenet.ws.utils.att.IWSAttSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * The default attachment session of the web-service listener and adaptor: stores attachments as
 * documents of the libraries of the document repository (see VWIDMBaseFactory), as the given
 * user. The repository files documents in no folders, so a saver's folder only shows in the trace.
 */
public class WSSession implements IWSAttSession
{
	protected static Logger logger = Logger.getLogger("filenet.vw.idm.trident");
	private static final String m_className = "WSSession";

	/** The class of the documents attachments are stored as. */
	public static final String DOCUMENT_CLASS = "Document";

	private VWIDMBaseFactory m_factory = new VWIDMBaseFactory();

	public WSSession()
	{
	}

	public void setCredentials(String userName, String password, File wcmApiConfig) throws Exception
	{
		String ceURI = null;
		if (wcmApiConfig != null)
		{
			InputStream in = new FileInputStream(wcmApiConfig);
			try
			{
				Properties p = new Properties();
				p.load(in);
				ceURI = Configuration.NormalizeCEURI(p.getProperty("RemoteServerUrl"));
			}
			finally
			{
				in.close();
			}
		}
		m_factory.setProperty("ceURI", ceURI);
		setCredentials(userName, password);
	}

	public void setCredentials(String userName, String password) throws Exception
	{
		m_factory.setProperty("user", userName);
		m_factory.setProperty("password", password);
		if (!m_factory.getCanSaveToDMS())
			throw new VWException("filenet.vw.idm.trident.WSSession.cannotSave", "{0} cannot store documents in the repository.", userName);
	}

	public IWSAttSaver getSaver(final String libraryId, final String folderId) throws Exception
	{
		return new IWSAttSaver()
		{
			public String saveAttachment(String title, String contentType, byte[] content) throws Exception
			{
				String m_method = "saveAttachment:" + libraryId + "," + folderId + "," + title;
				logger.entering(m_className, m_method);
				try
				{
					return m_factory.addDocument(libraryId, DOCUMENT_CLASS, title, contentType, content).getCanonicalNameWithVer();
				}
				finally
				{
					logger.exiting(m_className, m_method);
				}
			}
		};
	}

	/**
	 * The reference is library/document id/version, as the savers give it.
	 */
	public byte[] getAttachment(String reference) throws Exception
	{
		int first = reference.indexOf('/');
		int last = reference.lastIndexOf('/');
		return m_factory.getIDMDocument(reference.substring(0, first), reference.substring(first + 1, last), reference.substring(last + 1)).getContents();
	}

	public void close()
	{
		m_factory.setProperty("user", null);
		m_factory.setProperty("password", null);
	}
}
