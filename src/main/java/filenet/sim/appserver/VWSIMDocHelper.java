/*
 * Updates one property of a document in a content engine object store for an HTTP request and
 * answers in plain text. process reads three request parameters and connects to the content engine
 * URI taken from Configuration. It then runs the lookup and the save under a subject made from the
 * user and password given to the constructor, and writes OK only after the save. A failure up to
 * the save writes nothing to the response and propagates as an exception to the caller.
 */
package filenet.sim.appserver;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Document;
import com.filenet.api.core.Domain;
import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.util.UserContext;

import filenet.vw.api.VWException;
import filenet.vw.base.logging.Logger;
import filenet.vw.server.Configuration;

import java.io.PrintWriter;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handles the document-status callback the listener receives for simulation documents:
 * ?op=updateDocStatus&amp;library=LIBRARY&amp;docId=ID&amp;status=STATUS sets the status of the
 * document in the library of the content engine, as the listener's user, and answers "OK".
 */
public class VWSIMDocHelper
{
	protected static Logger logger = Logger.getLogger("filenet.sim.appserver");
	private static final String m_className = "VWSIMDocHelper";

	/** The document property that holds the status. */
	public static final String STATUS_PROPERTY = "DocumentStatus";

	private HttpServletRequest m_request = null;
	private HttpServletResponse m_response = null;
	private String m_user = null;
	private String m_password = null;

	public VWSIMDocHelper(HttpServletRequest request, HttpServletResponse response, String user, String password)
	{
		m_request = request;
		m_response = response;
		m_user = user;
		m_password = password;
	}

	public void process() throws Exception
	{
		String m_method = "process";
		logger.entering(m_className, m_method);
		try
		{
			String library = m_request.getParameter("library");
			String docId = m_request.getParameter("docId");
			String status = m_request.getParameter("status");
			// All three parameters are required; a missing one fails before any connection is
			// made.
			if (library == null || docId == null || status == null)
				throw new VWException("filenet.sim.appserver.VWSIMDocHelper.badRequest", "updateDocStatus needs library, docId and status.");
			com.filenet.api.core.Connection conn = Factory.Connection.getConnection(Configuration.GetCEURI(null, null));
			// The pushed subject makes the following calls run as m_user. The finally below pops
			// it even when the lookup or the save throws, so the thread's UserContext is left as
			// it was.
			UserContext.get().pushSubject(UserContext.createSubject(conn, m_user, m_password, null));
			try
			{
				Domain domain = Factory.Domain.fetchInstance(conn, null, null);
				ObjectStore os = Factory.ObjectStore.fetchInstance(domain, library, null);
				Document doc = null;
				// Walks the store's documents and stops at the first one whose id equals docId,
				// because the loop also tests doc == null.
				for (Iterator i = os.get_Documents().iterator(); i.hasNext() && doc == null; )
				{
					Document d = (Document)i.next();
					if (d.get_Id().equals(docId))
						doc = d;
				}
				if (doc == null)
					throw new VWException("filenet.sim.appserver.VWSIMDocHelper.noDocument", "The library {0} has no document {1}.", library, docId);
				doc.getProperties().putValue(STATUS_PROPERTY, status);
				doc.save(RefreshMode.REFRESH);
			}
			finally
			{
				UserContext.get().popSubject();
			}
			m_response.setContentType("text/plain");
			PrintWriter out = m_response.getWriter();
			out.println("OK");
			out.flush();
		}
		finally
		{
			logger.exiting(m_className, m_method);
		}
	}
}
