/*
 * Exercises VWSession against a PEServer started per test on a free port, with alice logged on in
 * setUp. The tests cover launching work objects, staging and committing configuration, failed
 * logons and lookups, transferring a workflow and a collection, and export then import of
 * configuration. bob and carol open their own sessions to see what alice's actions left on the
 * server. queue() finds a queue definition by name in a fetched configuration. workflow() builds a
 * workflow whose start step routes to one step bound to a queue.
 */
package filenet.vw.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.PasswordAuthentication;
import java.nio.file.Files;
import java.util.Arrays;

import javax.security.auth.Subject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.filenet.api.util.UserContext;

import standin.pe.PEServer;

public class VWSessionTest
{
	/**
	 * JUnit creates this directory for each test and deletes it afterwards; the export test writes
	 * into it.
	 */
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	private PEServer m_engine;
	private String m_url;
	/**
	 * Logged on in setUp, so each test starts with a working session for alice.
	 */
	private VWSession m_alice;

	@Before
	public void setUp() throws Exception
	{
		System.setProperty("ce.stub.data", "stubs/ce-data.xml");
		m_engine = new PEServer(0);
		m_url = "http://localhost:" + m_engine.getPort() + "/soap/CP1";
		m_alice = new VWSession("alice", "alice-pw", m_url);
	}

	@After
	public void tearDown()
	{
		m_engine.stop();
	}

	/**
	 * A linear search by exact name that returns null when no queue matches.
	 */
	private static VWQueueDefinition queue(VWSystemConfiguration config, String name) throws VWException
	{
		VWQueueDefinition[] queues = config.getQueueDefinitions();
		for (int i = 0; i < queues.length; i++)
			if (queues[i].getName().equals(name))
				return queues[i];
		return null;
	}

	/** A workflow whose launch step routes to a step of the queue named. */
	private static VWWorkflowDefinition workflow(String name, String queue) throws VWException
	{
		VWWorkflowDefinition wf = new VWWorkflowDefinition();
		wf.setName(name);
		VWMapDefinition main = wf.getMainMap();
		VWStepDefinition check = main.createStep("Check");
		// the step attribute the stand-in engine takes a step's queue from
		check.setAttribute("queue", queue);
		main.createRoute(main.getStartStep(), check);
		return wf;
	}

	@Test(timeout = 60000)
	public void launchAddsAWorkObjectToItsQueue() throws Exception
	{
		// Counts are compared with this starting value rather than with zero.
		int before = m_alice.getQueue("Approval").fetchCount();
		// Launches ExpenseClaim with Amount=10, which must add one object to Approval, with an
		// error tuple of 0 in the single result.
		VWCreateLiveWOResult[] results = m_alice.createLiveWorkObject(new String[] { "Amount" }, new Object[] { Integer.valueOf(10) }, "ExpenseClaim", 0);
		assertEquals(1, results.length);
		assertEquals(0, results[0].getErrorTuple());
		assertEquals(before + 1, m_alice.getQueue("Approval").fetchCount());

		VWSession carol = new VWSession("carol", "carol-pw", m_url);
		try
		{
			// carol must be refused with a permission message.
			carol.createLiveWorkObject(new String[0], new Object[0], "ExpenseClaim", 0);
			fail("carol, no manager, launched a managers' work class");
		}
		catch (VWException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("carol cannot launch ExpenseClaim"));
		}
		// Read through carol's session, the count is still before + 1, so the refused launch added
		// nothing.
		assertEquals(before + 1, carol.getQueue("Approval").fetchCount());
	}

	@Test(timeout = 60000)
	public void committedConfigurationIsThereOnTheNextFetch() throws Exception
	{
		// Edits to the fetched configuration stay local until commit, which is why a fresh fetch
		// still reports the old state.
		VWSystemConfiguration config = m_alice.fetchSystemConfiguration();
		int state = config.getLoggingState();
		// Sets the 16 bit and clears the 256 bit. From a state of 256, the committed value is (256
		// | 16) & ~256 = 16.
		config.setLoggingState(16, true);
		config.setLoggingState(256, false);
		// The queue definition is cloned, edited, and handed back through updateQueueDefinition.
		VWQueueDefinition review = (VWQueueDefinition) queue(config, "Review").clone();
		review.setDescription("Orders to review");
		config.updateQueueDefinition(review);
		assertEquals(state, m_alice.fetchSystemConfiguration().getLoggingState());

		// A null result from commit is taken as success here. bob's separate session then reads
		// what the server stored.
		assertNull(config.commit());
		VWSystemConfiguration again = new VWSession("bob", "bob-pw", m_url).fetchSystemConfiguration();
		assertEquals((state | 16) & ~256, again.getLoggingState());
		assertEquals("Orders to review", queue(again, "Review").getDescription());
		assertEquals(Integer.valueOf(1), again.getAttributeInfo().getFieldValue("F_WebApp"));
	}

	@Test(timeout = 60000)
	public void wrongPasswordUnknownQueueAndUnverifiedSubjectGiveVWException() throws Exception
	{
		try
		{
			new VWSession("alice", "wrong", m_url);
			fail("a wrong password logged on");
		}
		catch (VWException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("Logon of alice failed"));
		}
		try
		{
			m_alice.getQueue("NoSuchQueue");
			fail("an unknown queue was found");
		}
		catch (VWException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("no queue NoSuchQueue"));
		}
		// This Subject carries only a password credential and has not been logged on through the
		// content engine.
		Subject forged = new Subject();
		forged.getPrivateCredentials().add(new PasswordAuthentication("alice", "guess".toCharArray()));
		UserContext.get().pushSubject(forged);
		try
		{
			// The no-argument logon takes the subject pushed on the UserContext and must reject
			// it.
			new VWSession().logon(m_url);
			fail("a Subject the content engine did not log on was taken");
		}
		catch (VWException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("Logon of alice failed"));
		}
		finally
		{
			// Popped in finally so the subject does not stay on the thread for later tests.
			UserContext.get().popSubject();
		}
	}

	@Test(timeout = 60000)
	public void transferredWorkflowKeepsItsSignatureAndLaunchesIntoItsQueue() throws Exception
	{
		VWWorkflowDefinition wf = workflow("Invoice", "Review");
		wf.insertPartnerLink(new VWPartnerLinkDefinition("Client", "http://localhost/client?wsdl", "urn:client", "ClientPort", true));
		VWTransferResult result = m_alice.transfer(wf, "Invoice", false, false);
		assertTrue(Arrays.toString(result.getErrors()), result.success());
		// The transfer's version string identifies the workflow, and appending a digit must make
		// it unknown.
		String version = result.getVersion();
		assertTrue(m_alice.checkWorkflowIdentifier(version));
		assertFalse(m_alice.checkWorkflowIdentifier(version + "0"));

		VWWorkflowSignature signature = m_alice.fetchWorkflowSignature("Invoice");
		assertEquals("Invoice", signature.getName());
		assertArrayEquals(new String[] { "Client" }, signature.getPartnerlinkNames());
		assertTrue(signature.getHasMyPortType());
		// Checked against the local clock: the transfer time must fall within the last minute.
		assertTrue(signature.getWorkspaceId() > 0);
		assertTrue(System.currentTimeMillis() - signature.getTransferDateTime().getTime() < 60000);
		assertEquals("Invoice", m_alice.fetchWorkflowDefinition(signature.getWorkspaceId(), "Invoice", false).getName());
		assertTrue(Arrays.asList(m_alice.fetchWorkClassNames(true)).contains("Invoice"));

		int before = m_alice.getQueue("Review").fetchCount();
		// The work class argument is the version with ~1 in front, as given. The object lands in
		// Review, the queue the Check step names.
		m_alice.createLiveWorkObject(new String[0], new Object[0], "~1" + version, 0);
		assertEquals(before + 1, m_alice.getQueue("Review").fetchCount());
	}

	@Test(timeout = 60000)
	public void collectionTransferStoresEveryWorkflowOrNone() throws Exception
	{
		VWWorkflowCollectionDefinition collection = new VWWorkflowCollectionDefinition();
		collection.setName("Orders");
		collection.addWorkflow(workflow("Order", "Review"));
		// Refund names a queue the server lacks, so the whole transfer fails and the valid Order
		// is not stored either.
		collection.addWorkflow(workflow("Refund", "Nowhere"));
		VWTransferResult refused = m_alice.transferWFCollection(collection, "Orders", false, false);
		assertFalse(refused.success());
		assertTrue(Arrays.toString(refused.getErrors()), Arrays.toString(refused.getErrors()).contains("Refund launches into the queue Nowhere"));
		assertFalse(Arrays.asList(m_alice.fetchWorkClassNames(false)).contains("Order"));

		// Refund is rebuilt against Inbox and Order is set as main. The retransfer then stores
		// both.
		collection.removeWorkflow("Refund");
		collection.addWorkflow(workflow("Refund", "Inbox"));
		collection.setMainWorkflowByName("Order");
		VWTransferResult result = m_alice.transferWFCollection(collection, "Orders", false, false);
		assertTrue(Arrays.toString(result.getErrors()), result.success());
		assertTrue(m_alice.checkWorkflowIdentifier(result.getVersion()));
		assertEquals("Order", m_alice.fetchWorkflowSignature("Order").getName());
		assertEquals("Refund", m_alice.fetchWorkflowSignature("Refund").getName());
	}

	@Test(timeout = 60000)
	public void exportedConfigurationImportsBack() throws Exception
	{
		VWSystemAdministration admin = m_alice.fetchSystemAdministration();
		VWAttributeInfo attributes = admin.getAttributeInfo();
		// Set through the administration object so the export carries a value that can be checked
		// after import.
		attributes.setFieldValue("F_WebServer.1", "http://localhost:8080/bpm");
		admin.setAttributeInfo(attributes);
		VWSystemConfiguration config = m_alice.fetchSystemConfiguration();
		int state = config.getLoggingState();
		File file = new File(m_folder.getRoot(), "region.xml");
		// Writes the administration object, the configuration and the first record from
		// fetchUserRecords(200, false) to one XML file.
		VWXMLConfiguration.exportConfigurationToFile(new IVWtoXML[] { admin, config, m_alice.fetchUserRecords(200, false)[0] }, file.getPath());
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("<User displayName=\"Alice Adams\" name=\"alice\"/>"));

		// Or-ing -1 sets every bit, so the committed logging state differs from the exported one
		// and the import has something to restore.
		config.setLoggingState(-1, true);
		assertNull(config.commit());
		// The log returned by the import names each part it imported.
		String log = VWXMLConfiguration.importConfigurationFromFile(m_alice, file.getPath(), 0);
		assertTrue(log, log.contains("configuration was imported") && log.contains("administration attributes were imported"));
		assertEquals(state, m_alice.fetchSystemConfiguration().getLoggingState());
		assertEquals("http://localhost:8080/bpm", m_alice.fetchSystemAdministration().getAttributeInfo().getFieldValue("F_WebServer.1"));
	}
}
