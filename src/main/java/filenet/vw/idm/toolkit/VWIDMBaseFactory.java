package filenet.vw.idm.toolkit;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Connection;
import com.filenet.api.core.Document;
import com.filenet.api.core.Domain;
import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.util.UserContext;

import filenet.vw.api.VWException;
import filenet.vw.base.VWDebug;
import filenet.vw.base.VWString;
import filenet.vw.base.logging.Logger;
import filenet.vw.server.Configuration;

import java.awt.Frame;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.security.auth.Subject;

/**
 * The factory of the document-repository layer: application strings, documents and dialogs. The
 * repository is the content engine named by the property "ceURI" (else by RemoteServerUrl of
 * WcmApiConfig.properties, else by the ce.stub.data file), logged on as the properties "user" and
 * "password"; libraries are its object stores. Without a user there is no repository, but the
 * strings still answer.
 */
public class VWIDMBaseFactory implements IVWIDMFactory, IVWIDMFactoryProperties
{
	protected static Logger logger = Logger.getLogger("filenet.vw.idm.toolkit");
	private static final String m_className = "VWIDMBaseFactory";

	private static VWIDMBaseFactory s_instance = null;

	private Hashtable m_properties = new Hashtable();
	private Subject m_subject = null;

	/**
	 * A repository call, run on the domain and the library's object store (null without a
	 * library).
	 */
	interface Action
	{
		Object run(Domain domain, ObjectStore os) throws Exception;
	}

	public static synchronized VWIDMBaseFactory instance()
	{
		if (s_instance == null)
			s_instance = new VWIDMBaseFactory();
		return s_instance;
	}

	public IVWIDMFactoryProperties getProperties()
	{
		return this;
	}

	public Object getProperty(String name)
	{
		return m_properties.get(name);
	}

	/**
	 * Sets a property (null removes it); the repository is logged on again at the next call.
	 */
	public synchronized void setProperty(String name, Object value)
	{
		if (value == null)
			m_properties.remove(name);
		else
			m_properties.put(name, value);
		m_subject = null;
	}

	/**
	 * Whether documents can be saved to the repository: a user is set and its logon succeeds.
	 */
	public boolean getCanSaveToDMS()
	{
		if (getProperty("user") == null)
			return false;
		try
		{
			subject();
			return true;
		}
		catch (VWException ex)
		{
			VWDebug.logException(ex);
			return false;
		}
	}

	/**
	 * The application strings: 0 company, 1 copyright, 5 designer name, 9 about title, 10 product
	 * and version, 15 third-party notices, 21 title of the add dialog.
	 */
	public VWString getVWString(int id)
	{
		switch (id)
		{
		case 0:
			return new VWString("vw.idm.toolkit.VWIDMBaseFactory.company", "The project authors");
		case 1:
			return new VWString("vw.idm.toolkit.VWIDMBaseFactory.copyright", "Copyright (c) the project authors. All rights reserved.");
		case 5:
			return new VWString("vw.idm.toolkit.VWIDMBaseFactory.designer", "Workflow Designer");
		case 9:
			return new VWString("vw.idm.toolkit.VWIDMBaseFactory.about", "About {0}");
		case 10:
			return new VWString("vw.idm.toolkit.VWIDMBaseFactory.productVersion", "{0} {1}");
		case 15:
			return new VWString("vw.idm.toolkit.VWIDMBaseFactory.thirdParty", "This product includes software developed by the Apache Software Foundation (http://www.apache.org/).");
		case 21:
			return new VWString("vw.idm.toolkit.VWIDMBaseFactory.addDocument", "Add Document");
		default:
			return null;
		}
	}

	public IVWIDMDocument getIDMDocument(String library, String docId, String version) throws VWException
	{
		return (IVWIDMDocument) inLibrary(library, (domain, os) -> new VWIDMDocument(this, library, VWIDMDocument.find(os, docId, version)));
	}

	/**
	 * Browses the released documents of the class for one to open; the user may choose to check
	 * it out.
	 */
	public IVWIDMDialog getOpenDialog(IVWIDMItem context, String buttonText, String docClass)
	{
		return new VWIDMDialog(this, null, VWIDMDialog.OPEN, context, 0, buttonText, docClass, null);
	}

	/**
	 * Adds the contents as a new document of the class.
	 */
	public IVWIDMDialog getAddDialog(Frame parent, IVWIDMItem context, byte[] contents, String docClass)
	{
		return new VWIDMDialog(this, parent, VWIDMDialog.ADD, context, 0, VWIDMDialog.s_add, docClass, contents);
	}

	/**
	 * Browses the released documents of the class (all classes when null) for one; flag 64 offers
	 * a file or URL instead. reserved is unused.
	 */
	public IVWIDMDialog getBrowseDialog(IVWIDMItem context, int flags, String buttonText, Object reserved, String docClass)
	{
		return new VWIDMDialog(this, null, VWIDMDialog.BROWSE, context, flags, buttonText, docClass, null);
	}

	public IVWIDMDialog getBrowseDialog(IVWIDMItem context, int flags, String buttonText, Object reserved)
	{
		return getBrowseDialog(context, flags, buttonText, reserved, null);
	}

	/**
	 * The names of the libraries.
	 */
	String[] getLibraries() throws VWException
	{
		return (String[]) inLibrary(null, (domain, os) ->
		{
			Vector names = new Vector();
			for (Iterator i = domain.get_ObjectStores().iterator(); i.hasNext(); )
				names.addElement(((ObjectStore) i.next()).get_Name());
			return names.toArray(new String[0]);
		});
	}

	/**
	 * The released documents of the class (all when null) in the library; the XPDL form of the
	 * class (a workflow collection added as XPDL_WorkflowDefinition) counts as that class.
	 */
	Vector getDocuments(String library, String docClass) throws VWException
	{
		return (Vector) inLibrary(library, (domain, os) ->
		{
			Vector docs = new Vector();
			for (Iterator i = os.get_Documents().iterator(); i.hasNext(); )
			{
				Document doc = (Document) i.next();
				if ("1".equals(doc.getProperties().getStringValue("VersionStatus")) && (docClass == null || docClass.equals(doc.getClassName()) || ("XPDL_" + docClass).equals(doc.getClassName())))
					docs.addElement(new VWIDMDocument(this, library, doc));
			}
			return docs;
		});
	}

	/**
	 * Stores the contents as version 1.0 of a new document with this title.
	 */
	VWIDMDocument addDocument(String library, String docClass, String title, byte[] contents) throws VWException
	{
		return addDocument(library, docClass, title, VWIDMDocument.MIME_TYPES["XPDL_WorkflowDefinition".equals(docClass) ? 2 : 1], contents);
	}

	/**
	 * Stores the contents, of the mime type, as version 1.0 of a new document with this title.
	 */
	public VWIDMDocument addDocument(String library, String docClass, String title, String mimeType, byte[] contents) throws VWException
	{
		String m_method = "addDocument";
		logger.entering(m_className, m_method);
		try
		{
			return (VWIDMDocument) inLibrary(library, (domain, os) ->
			{
				Document doc = Factory.Document.createInstance(os, docClass);
				doc.getProperties().putValue("Name", title);
				doc.getProperties().putValue("RetrievalName", title);
				doc.getProperties().putValue("MimeType", mimeType);
				doc.getProperties().putValue("Content", contents);
				doc.save(RefreshMode.REFRESH);
				return new VWIDMDocument(this, library, doc);
			});
		}
		finally
		{
			logger.exiting(m_className, m_method);
		}
	}

	/**
	 * The distinguished name of the repository user.
	 */
	String getUserName() throws VWException
	{
		return subject().getPrincipals().iterator().next().getName();
	}

	/**
	 * Runs the action as the repository user over a new connection, so that it sees the
	 * repository as it is now.
	 */
	Object inLibrary(String library, Action action) throws VWException
	{
		UserContext.get().pushSubject(subject());
		try
		{
			Domain domain = Factory.Domain.fetchInstance(getConnection(), null, null);
			return action.run(domain, library == null ? null : Factory.ObjectStore.fetchInstance(domain, library, null));
		}
		catch (VWException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			throw new VWException(ex);
		}
		finally
		{
			UserContext.get().popSubject();
		}
	}

	private synchronized Subject subject() throws VWException
	{
		if (m_subject == null)
		{
			String user = (String) getProperty("user");
			if (user == null)
				throw new VWException("vw.idm.toolkit.VWIDMBaseFactory.noRepository", "No document repository is configured.");
			try
			{
				m_subject = UserContext.createSubject(getConnection(), user, (String) getProperty("password"), null);
			}
			catch (RuntimeException ex)
			{
				throw new VWException(ex);
			}
		}
		return m_subject;
	}

	private Connection getConnection()
	{
		String uri = (String) getProperty("ceURI");
		if (uri == null)
			try
			{
				uri = Configuration.GetCEURI(null, null);
			}
			catch (VWException ex)
			{
				// No WcmApiConfig.properties: the engine's default data file is used.
			}
		return Factory.Connection.getConnection(uri);
	}
}
