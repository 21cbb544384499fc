/*
 * Starts a listener with its engine and a registry server, and points the WSDL generator at the
 * listener's base URL. It stores a registry item in the system configuration. The first test
 * publishes the OrderProcess signature twice, looks up the stored document, checks its location,
 * property, content and URI, then deletes it through the process monitor dialog. The second test
 * shows that a signature with no partner links is refused. tearDown restores the generator's base
 * URL from the baseURL property, logs off, and stops the registry and then the listener.
 */
package filenet.ws.api.wsrr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import filenet.vw.api.VWException;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWSystemConfiguration;
import filenet.vw.api.VWWorkflowSignature;
import filenet.vw.base.VWUDDIRegistryList;
import filenet.ws.api.WSDefinition;
import filenet.vw.toolkit.utils.ws.base.wsrr.VWWSRRRegistryItem;
import filenet.vw.toolkit.utils.ws.wsrr.VWWSRRProcessMonitorDialog;
import filenet.vw.toolkit.utils.ws.wsrr.VWWSRRRegistryManager;
import filenet.ws.listener.http.ListenerFixture;
import filenet.ws.utils.WSWorkflowWSDLGenerator;

import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.wsrr.ServiceRegistry;

/**
 * A web-services workflow's WSDL, as the listener serves it, published to the stand-in service
 * registry, which the region lists with its user and password; the session names the region by
 * its CORBA URL, and the WSDL's address holds the region's connection point.
 */
public class WSPublishToWSRRTest
{
	private ListenerFixture m_listener;
	private ServiceRegistry m_registry;
	private VWSession m_session;
	private VWWSRRRegistryItem m_item;

	@Before
	public void setUp() throws Exception
	{
		m_listener = ListenerFixture.start();
		// Port 0 picks a free port. The array lists the user=password pairs the registry accepts.
		m_registry = new ServiceRegistry(0, new String[] { "alice=alice-pw" });
		// The base URL is the listener base cut just before P8BPMWSBroker, which must occur in it,
		// or substring fails on index -1.
		WSWorkflowWSDLGenerator.setBaseURL(m_listener.base.substring(0, m_listener.base.indexOf("P8BPMWSBroker")));
		m_session = new VWSession("alice", "alice-pw", "corba://localhost:" + m_listener.engine.getPort() + "/1");
		m_item = new VWWSRRRegistryItem("Local", "localhost", m_registry.getPort(), "alice", "alice-pw");
		// The registry list is built from the fetched configuration, given the one item, written
		// back to the attribute and committed, so the region holds it.
		VWSystemConfiguration config = m_session.fetchSystemConfiguration();
		VWUDDIRegistryList list = new VWUDDIRegistryList(config.getAttributeInfo(), m_session);
		list.setWSRRRegistryItems(new Vector(Arrays.asList(m_item)));
		list.updateAttribute();
		config.commit();
	}

	@After
	public void tearDown() throws Exception
	{
		WSWorkflowWSDLGenerator.setBaseURL(System.getProperty("baseURL"));
		m_session.logoff();
		m_registry.stop();
		m_listener.stop();
	}

	@Test(timeout = 60000)
	public void theWSDLIsPublishedOnceFoundByItsURIAndDeletedThroughTheMonitor() throws Exception
	{
		WSWSRRRegistry registry = WSWSRRRegistry.newWSRRRegistry(m_session, "localhost", m_registry.getPort());
		registry.setQueryUsernamePassword("alice", "alice-pw");
		VWWorkflowSignature signature = m_session.fetchWorkflowSignature("OrderProcess");
		// The first publish succeeds, and the identical second one reports that the WSDL already
		// exists. The lookup below confirms a single stored document.
		assertEquals(WSPublishToWSRR.PUBLISH_SUCCESSFUL, registry.publish(signature));
		assertEquals(WSPublishToWSRR.PUBLISH_ALREADY_EXIST, registry.publish(signature));

		WSWSRRWsdlDocument[] documents = registry.retrieveWSDLDocumentByNameAndNamespace("OrderProcess", "urn:example:orders");
		assertEquals(1, documents.length);
		// The location is the listener's WSDL address for connection point CP1 and the signature's
		// workspace id. CP1 is also stored as a user-defined property.
		assertEquals(m_listener.base + "/wscpCP1/wc/OrderProcess/" + signature.getWorkspaceId() + "?wsdl", documents[0].getLocation());
		assertEquals("CP1", documents[0].getUserDefinedProperty("ConnectionPoint"));
		assertTrue(documents[0].getContent().contains("portType name=\"OrderPort\""));

		String uri = documents[0].getDocumentURI().toString();
		// The document URI is the registry's RegistryContent address followed by its bsr URI.
		// isWSRRURI recognises it, and WSDefinition loads the WSDL through it using the session.
		assertEquals("http://localhost:" + m_registry.getPort() + "/RegistryContent/" + documents[0].getDocumentURI().getBsrURI(), uri);
		assertTrue(P8WSRRDocumentURI.isWSRRURI(uri));
		assertEquals("urn:example:orders", WSDefinition.getWSDefinition(m_session, uri).getTargetNameSpace());

		VWWSRRProcessMonitorDialog monitor = new VWWSRRProcessMonitorDialog(null, new VWWSRRRegistryManager(m_session), m_item, documents[0],
			VWWSRRProcessMonitorDialog.OPTION_DELETE_WSDL, "Delete");
		// The dialog works in the background. This loop polls while getStatus is 0, at most 200
		// times 50 ms (about ten seconds).
		for (int i = 0; i < 200 && monitor.getStatus() == 0; i++)
			Thread.sleep(50);
		monitor.dispose();
		assertEquals(VWWSRRProcessMonitorDialog.STATUS_COMPLETED, monitor.getStatus());
		// After the delete, a lookup by name, here with a null namespace, finds no document.
		assertEquals(0, registry.retrieveWSDLDocumentByNameAndNamespace("OrderProcess", null).length);
	}

	@Test(timeout = 60000)
	public void aWorkflowWithoutPartnerLinksIsRefused() throws Exception
	{
		WSWSRRRegistry registry = WSWSRRRegistry.newWSRRRegistry(m_session, "localhost", m_registry.getPort());
		try
		{
			// A signature with an empty partner link array must make publish throw VWException
			// with the message checked below.
			registry.publish(new VWWorkflowSignature("Plain", new Date(), 1, new String[0], true, false));
			fail();
		}
		catch (VWException ex)
		{
			assertEquals("Trying to publish non-WebServices workflow!", ex.getMessage());
		}
	}
}
