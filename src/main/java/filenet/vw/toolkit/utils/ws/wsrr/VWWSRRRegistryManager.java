package filenet.vw.toolkit.utils.ws.wsrr;

import filenet.vw.api.VWSession;
import filenet.vw.base.logging.Logger;
import filenet.vw.toolkit.utils.ws.VWWSWorkflow;
import filenet.vw.toolkit.utils.ws.base.VWUDDIEvent;
import filenet.vw.toolkit.utils.ws.base.wsrr.IVWWSRREventListener;
import filenet.vw.toolkit.utils.ws.base.wsrr.VWWSRREvent;
import filenet.vw.toolkit.utils.ws.base.wsrr.VWWSRRRegistryItem;
import filenet.ws.api.wsrr.WSWSRRRegistry;
import filenet.ws.api.wsrr.WSWSRRWsdlDocument;

import java.awt.Frame;
import java.util.Vector;

/**
 * Publishes the WSDL of web-services workflows to a service registry and deletes WSDL documents
 * from it, with the registry's user and password. Each run reports its steps to the publish
 * listeners (see VWUDDIEvent) and always ends with an end event.
 */
public class VWWSRRRegistryManager
{
	protected static Logger logger = Logger.getLogger("filenet.vw.toolkit.utils.ws.wsrr");
	private static final String m_className = "VWWSRRRegistryManager";

	private VWSession m_session = null;
	private Vector m_listeners = new Vector();
	private boolean m_bCanceled = false;

	/**
	 * session: the session of the region the workflows are published from.
	 */
	public VWWSRRRegistryManager(VWSession session)
	{
		m_session = session;
	}

	public void addPublishListener(IVWWSRREventListener listener)
	{
		m_listeners.add(listener);
	}

	public void removePublishListener(IVWWSRREventListener listener)
	{
		m_listeners.remove(listener);
	}

	/**
	 * A canceled run stops before its next workflow and ends as interrupted.
	 */
	public void setPublishCanceled(boolean bCanceled)
	{
		m_bCanceled = bCanceled;
	}

	/**
	 * Publishes the WSDL of each workflow unless the registry already holds it. A workflow that
	 * fails, such as one that is not a web-services workflow, is reported and the next one is
	 * published.
	 */
	public void publishService(Frame parent, VWWSRRRegistryItem registryItem, VWWSWorkflow[] workflows) throws Exception
	{
		logger.entering(m_className, "publishService");
		int nErrors = 0;
		try
		{
			WSWSRRRegistry registry = getRegistry(registryItem);
			fire(null, VWUDDIEvent.PROGRESS, 0, null, 0);
			for (int i = 0; i < workflows.length; i++)
			{
				if (m_bCanceled)
				{
					fire(null, VWUDDIEvent.END, 3, null, i + 1);
					return;
				}
				String name = workflows[i].getName();
				fire(name, VWUDDIEvent.ITEM_STARTED, 0, null, i);
				try
				{
					registry.publish(workflows[i].getSignature());
					fire(name, VWUDDIEvent.ITEM_DONE, 1, null, i + 1);
				}
				catch (Exception ex)
				{
					nErrors++;
					fire(name, VWUDDIEvent.ITEM_DONE, 2, ex.getLocalizedMessage(), i + 1);
				}
			}
			fire(null, VWUDDIEvent.PROGRESS, 0, null, workflows.length + 1);
			fire(null, VWUDDIEvent.END, (nErrors == 0) ? 4 : 5, null, workflows.length + 1);
		}
		catch (Exception ex)
		{
			failed(null, VWUDDIEvent.PROGRESS, ex, workflows.length + 1);
		}
		finally
		{
			logger.exiting(m_className, "publishService");
		}
	}

	/**
	 * Deletes the WSDL document from the registry.
	 */
	public void deleteWSDL(Frame parent, VWWSRRRegistryItem registryItem, WSWSRRWsdlDocument document) throws Exception
	{
		String name = document.getName();
		logger.entering(m_className, "deleteWSDL");
		try
		{
			fire(name, VWUDDIEvent.ITEM_STARTED, 0, null, 0);
			WSWSRRRegistry registry = getRegistry(registryItem);
			fire(name, VWUDDIEvent.PROGRESS, 0, null, 1);
			registry.deleteWSDLDocument(document);
			fire(name, VWUDDIEvent.PROGRESS, 0, null, 2);
			fire(name, VWUDDIEvent.ITEM_DONE, 1, null, 3);
			fire(null, VWUDDIEvent.END, 4, null, 3);
		}
		catch (Exception ex)
		{
			failed(name, VWUDDIEvent.ITEM_DONE, ex, 3);
		}
		finally
		{
			logger.exiting(m_className, "deleteWSDL");
		}
	}

	/**
	 * The WSDL documents of the workflow that the registry holds.
	 */
	public WSWSRRWsdlDocument[] getWSDLDocuments(VWWSRRRegistryItem registryItem, String workflowName) throws Exception
	{
		return getRegistry(registryItem).retrieveWSDLDocumentByNameAndNamespace(workflowName, null);
	}

	private WSWSRRRegistry getRegistry(VWWSRRRegistryItem registryItem) throws Exception
	{
		WSWSRRRegistry registry = WSWSRRRegistry.newWSRRRegistry(m_session, registryItem.getHost(), registryItem.getPort());
		registry.setQueryUsernamePassword(registryItem.getUserName(), registryItem.getPassword());
		return registry;
	}

	/**
	 * Reports the failure of the run: an event of the type with the error, then the end event.
	 */
	private void failed(String name, int eventType, Exception ex, int referenceCount)
	{
		logger.throwing(m_className, "failed", ex);
		fire(name, eventType, 2, ex.getLocalizedMessage(), referenceCount);
		fire(null, VWUDDIEvent.END, 5, null, referenceCount);
	}

	private void fire(String source, int eventType, int status, String message, int referenceCount)
	{
		VWWSRREvent event = new VWWSRREvent(source, eventType, status, message, referenceCount);
		Object[] listeners = m_listeners.toArray();
		for (int i = 0; i < listeners.length; i++)
			((IVWWSRREventListener) listeners[i]).WSRRBusinessChanged(event);
	}
}
