/*
 * Tests publishing to a UDDI registry through the registry-list panel. setUp starts a local
 * process engine and a UDDI registry on free ports, logs a session in, and transfers one workflow
 * definition under two names, so two workflows can be published. Each test builds a panel over a
 * list with one registry item. publish() then drives the dialogs from the test thread: it starts
 * the toolbar Publish action, answers the options dialog and the workflow chooser, and reads the
 * rows of the monitor. inquire() posts raw SOAP inquiries straight to the registry, so the stored
 * result is checked apart from the panel. tearDown logs off before it stops both servers.
 */
package filenet.vw.toolkit.admin.property.uddi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static filenet.vw.apps.designer.DesignerFixture.find;
import static filenet.vw.apps.designer.DesignerFixture.onEDT;

import filenet.vw.api.VWAttributeInfo;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWWorkflowDefinition;
import filenet.vw.base.VWUDDIRegistryList;
import filenet.vw.toolkit.admin.resources.VWResource;
import filenet.vw.toolkit.utils.uicontrols.border.VWToolbarBorder;
import filenet.vw.toolkit.utils.uicontrols.border.VWToolbarBorderActionEvent;
import filenet.vw.toolkit.utils.ws.VWUDDIProcessMonitorDialog;
import filenet.vw.toolkit.utils.ws.base.VWUDDIRegistryItem;

import java.awt.Container;
import java.awt.Window;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.juddi.datatype.Name;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.pe.PEServer;
import standin.uddi.UDDIRegistry;

/**
 * The registry-list tab's Publish on a UDDI registry: the publish monitor runs the registry
 * manager against the stand-in UDDI registry, with the web-services workflows of the stand-in
 * engine.
 */
public class VWUDDIPublishTest
{
	private PEServer m_engine;
	private UDDIRegistry m_registry;
	private VWSession m_session;
	/**
	 * Ends in "/uddi/", so the panel and inquire() get the inquiry and publish endpoints by
	 * appending "inquiry" or "publish".
	 */
	private String m_registryURL;

	@Before
	public void setUp() throws Exception
	{
		// Set before any server or session is created; the path is relative to the working
		// directory.
		System.setProperty("ce.stub.data", "stubs/ce-data.xml");
		// Port 0 lets the operating system choose a free port, and getPort() gives the one
		// actually bound.
		m_engine = new PEServer(0);
		// The registry takes credentials as "user=password" pairs; this pair matches both the
		// session login and the registry item built in panel().
		m_registry = new UDDIRegistry(0, new String[] { "alice=alice-pw" });
		m_registryURL = "http://localhost:" + m_registry.getPort() + "/uddi/";
		m_session = new VWSession("alice", "alice-pw", "http://localhost:" + m_engine.getPort() + "/soap/CP1");
		VWWorkflowDefinition workflow = VWWorkflowDefinition.readFromFile("stubs/OrderProcess.pep");
		m_session.transfer(workflow, "OrderProcess", false, false);
		// The same definition object is renamed and sent a second time, so the engine ends up with
		// two workflows and the chooser can offer both names.
		workflow.setName("Shipping");
		m_session.transfer(workflow, "Shipping", false, false);
	}

	@After
	public void tearDown() throws Exception
	{
		// Logoff runs first while the engine is still up to answer it; the servers are stopped
		// afterwards.
		m_session.logoff();
		m_registry.stop();
		m_engine.stop();
	}

	@Test(timeout = 60000)
	public void businessAndTwoWorkflowsArePublishedToTheRegistryAndTheBusinessIsDeleted() throws Exception
	{
		VWConfigUDDIRegistryListPanel panel = panel(m_registryURL);
		// The business option publishes the one business name added in panel(), so the summary
		// counts exactly one processed item.
		assertEquals(Arrays.asList("Acme Orders published.", "Completed: Processed: 1, succeeded: 1, errors: 0"), publish(panel, VWResource.PublishBusiness));
		assertEquals(Arrays.asList("OrderProcess published.", "Shipping published.", "Completed: Processed: 2, succeeded: 2, errors: 0"),
			publish(panel, VWResource.PublishWorkflows, "OrderProcess", "Shipping"));

		String found = inquire("<find_business generic=\"2.0\" xmlns=\"urn:uddi-org:api_v2\"><name>Acme</name></find_business>");
		// The pattern needs the business name followed by a serviceInfos element that holds both
		// workflow names, in this order.
		assertTrue(found, found.matches(".*<businessInfo businessKey=\"[^\"]+\"><name[^>]*>Acme Orders</name><serviceInfos>.*>OrderProcess</name>.*>Shipping</name>.*"));
		// The greedy leading ".*" makes the group capture the last businessKey attribute; the
		// reply was just matched to hold one business.
		String key = found.replaceAll(".*businessKey=\"([^\"]+)\".*", "$1");
		String detail = inquire("<get_businessDetail generic=\"2.0\" xmlns=\"urn:uddi-org:api_v2\"><businessKey>" + key + "</businessKey></get_businessDetail>");
		// The access point combines the base URL given to the panel in panel() with a path ending
		// in the workflow name and digits; the test only reads it as text.
		assertTrue(detail, detail.matches(".*<accessPoint URLType=\"http\"[^>]*>http://localhost:9080/P8BPMWSBroker/wscpCP1/wc/Shipping/\\d+</accessPoint>.*"));

		assertEquals(Arrays.asList("Business Acme Orders deleted.", "Completed: Processed: 1, succeeded: 1, errors: 0"), publish(panel, VWResource.DeleteBusiness));
		// Deleting is checked by a fresh inquiry whose reply no longer carries any businessKey.
		assertFalse(inquire("<find_business generic=\"2.0\" xmlns=\"urn:uddi-org:api_v2\"><name>Acme</name></find_business>").contains("businessKey"));
	}

	@Test(timeout = 60000)
	public void anUnreachableRegistryEndsTheRunWithItsError() throws Exception
	{
		// Binding port 0 and closing the socket right away yields a port that nothing listens on,
		// so the publish call gets "Connection refused".
		ServerSocket socket = new ServerSocket(0);
		String url = "http://localhost:" + socket.getLocalPort() + "/uddi/";
		socket.close();
		List<String> rows = publish(panel(url), VWResource.PublishBusiness);
		// One error row is followed by the failure summary, with one processed item, zero
		// succeeded and one error.
		assertEquals(Arrays.asList("Failed to publish workflow Acme Orders: Connection refused", "Publishing failed: Processed: 1, succeeded: 0, errors: 1"), rows);
	}

	private VWConfigUDDIRegistryListPanel panel(String registryURL) throws Exception
	{
		// The attribute info starts from an empty Hashtable; the business-entity region is enabled
		// and given one name to publish.
		VWUDDIRegistryList list = new VWUDDIRegistryList(new VWAttributeInfo(new Hashtable()), m_session);
		list.setEnableRegionBusinessEntity(true);
		list.getRegionBusinessEntity().getNameVector().add(new Name("Acme Orders"));
		// The arguments are the display name, the inquiry URL, the publish URL and the user, all
		// derived from the given registry URL.
		VWUDDIRegistryItem item = new VWUDDIRegistryItem("Local", registryURL + "inquiry", registryURL + "publish", "alice");
		item.setPassword("alice-pw");
		list.setRegistryItems(new Vector(Arrays.asList(item)));
		// The panel is built on the event thread; the final argument is the web-services base URL
		// that ends up in the published access points.
		return (VWConfigUDDIRegistryListPanel) onEDT(() -> new VWConfigUDDIRegistryListPanel(null, list, "http://localhost:9080/"));
	}

	/**
	 * Presses Publish on the first UDDI registry and chooses the option and the workflows; waits
	 * until the monitor can be closed, gives the rows of its details and closes it.
	 */
	private List<String> publish(VWConfigUDDIRegistryListPanel panel, String option, String... workflows) throws Exception
	{
		// invokeLater rather than onEDT: the test thread has to stay free to answer any dialog the
		// action opens and waits on.
		SwingUtilities.invokeLater(() -> {
			((JTable) find(panel, JTable.class, c -> true)).setRowSelectionInterval(0, 0);
			VWToolbarBorder border = (VWToolbarBorder) find(panel, VWToolbarBorder.class, c -> true);
			// With the first table row selected, the PUBLISH event acts on the first registry
			// item.
			panel.toolbarBorderActionPerformed(new VWToolbarBorderActionEvent(border, VWToolbarBorder.PUBLISH));
		});
		// Polls until some showing window contains a JOptionPane; the option names are the labels
		// of its buttons.
		Container options = (Container) waitFor(() -> window(JOptionPane.class));
		onEDT(() -> { button(options, option).doClick(); return null; });
		// Only callers that pass workflow names expect the chooser, so the other options go
		// straight to the monitor.
		if (workflows.length > 0)
		{
			Container chooser = (Container) waitFor(() -> window(JList.class));
			onEDT(() -> {
				JList list = (JList) find(chooser, JList.class, c -> true);
				// Every list entry whose toString() equals one of the given names is added to the
				// selection; all other entries stay unselected.
				for (int i = 0; i < list.getModel().getSize(); i++)
					if (Arrays.asList(workflows).contains(list.getModel().getElementAt(i).toString()))
						list.addSelectionInterval(i, i);
				button(chooser, "OK").doClick();
				return null;
			});
		}
		VWUDDIProcessMonitorDialog monitor = (VWUDDIProcessMonitorDialog) waitFor(() -> window(VWUDDIProcessMonitorDialog.class));
		// The Close button is found early but yields null until it is enabled, so the wait lasts
		// until the run has finished.
		AbstractButton close = (AbstractButton) waitFor(() -> {
			AbstractButton b = button(monitor, "Close");
			return (b != null && b.isEnabled()) ? b : null;
		});
		// Rows are read through the cell renderer, so they are the texts the monitor displays
		// rather than the model objects.
		return (List<String>) onEDT(() -> {
			button(monitor, "Details >>").doClick();
			JList list = (JList) find(monitor, JList.class, c -> true);
			List<String> rows = new ArrayList<String>();
			for (int i = 0; i < list.getModel().getSize(); i++)
				rows.add(((JLabel) list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(i), i, false, false)).getText());
			close.doClick();
			// The assertion runs on the event thread, inside onEDT, right after Close has been
			// pressed.
			assertFalse(monitor.isShowing());
			return rows;
		});
	}

	/**
	 * Wraps the request in a SOAP envelope, posts it as UTF-8 to the inquiry endpoint and returns
	 * the whole reply body. An error status makes getInputStream throw.
	 */
	private String inquire(String request) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL(m_registryURL + "inquiry").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		try (OutputStream out = c.getOutputStream())
		{
			out.write(("<Envelope xmlns=\"http://schemas.xmlsoap.org/soap/envelope/\"><Body>" + request + "</Body></Envelope>").getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** The showing window that holds a component of the class (or is one), or null. */
	private static Container window(Class type)
	{
		// Returns the first showing window that either is of the type or contains a component of
		// it.
		for (Window w : Window.getWindows())
			if (w.isShowing() && (type.isInstance(w) || find(w, type, c -> true) != null))
				return w;
		return null;
	}

	private static AbstractButton button(Container container, String text)
	{
		// Matches the exact button text; returns null when no button has it.
		return (AbstractButton) find(container, AbstractButton.class, b -> text.equals(((AbstractButton) b).getText()));
	}

	private static Object waitFor(Callable condition) throws Exception
	{
		// 400 polls 50 ms apart give about 20 seconds, inside the 60-second test timeout. Each
		// check runs on the event thread, and the first non-null result ends the wait.
		for (int i = 0; i < 400; i++)
		{
			Object result = onEDT(condition);
			if (result != null)
				return result;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}
}
