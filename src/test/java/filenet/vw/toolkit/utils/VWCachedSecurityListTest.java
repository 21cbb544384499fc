/*
 * Tests the per-router cache of directory users and groups against a PE server started on a free
 * port. The server reads its directory from a per-test copy of an XML data file, named by a system
 * property. Each test edits that copy to change the directory, then checks what the cached lists
 * return. reset is called in both setUp and tearDown, so no cached list carries over from another
 * test.
 */
package filenet.vw.toolkit.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import filenet.vw.api.VWException;
import filenet.vw.api.VWSession;
import filenet.vw.toolkit.utils.table.VWParticipantItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.pe.PEServer;

public class VWCachedSecurityListTest
{
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	private File m_data;
	private PEServer m_engine;

	@Before
	public void setUp() throws Exception
	{
		// Copying into the temporary folder lets tests rewrite the directory without touching the
		// shared stubs file. The rule deletes the copy after each test.
		m_data = m_folder.newFile("ce-data.xml");
		Files.copy(new File("stubs/ce-data.xml").toPath(), m_data.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// Points the directory data at the copy, and is set before the server is created.
		System.setProperty("ce.stub.data", m_data.getPath());
		// Port 0 lets the server pick a free port, which is read back with getPort.
		m_engine = new PEServer(0);
		VWCachedSecurityList.reset();
	}

	@After
	public void tearDown()
	{
		m_engine.stop();
		VWCachedSecurityList.reset();
	}

	/**
	 * Reduces participant items to their names, so whole lists, order included, can be compared
	 * with assertArrayEquals.
	 */
	private static String[] names(VWParticipantItem[] items)
	{
		String[] names = new String[items.length];
		for (int i = 0; i < items.length; i++)
			names[i] = items[i].getName();
		return names;
	}

	@Test(timeout = 60000)
	public void usersAndGroupsAreSortedCachedPerRouterAndRefreshedAfterReset() throws Exception
	{
		VWSession session = new VWSession("alice", "alice-pw", "http://localhost:" + m_engine.getPort() + "/soap/CP1");

		// Expected in sorted order. The combined list below has the groups before the users, which
		// here is also plain string order, since uppercase letters sort before lowercase.
		String[] users = { "alice", "bob", "carol", "pesvc" };
		assertArrayEquals(users, names(VWCachedSecurityList.getUsersParticipant(session)));
		assertArrayEquals(new String[] { "Managers", "SysAdminG", "TeamLeads" }, names(VWCachedSecurityList.getGroupsParticipant(session)));
		assertArrayEquals(new String[] { "Managers", "SysAdminG", "TeamLeads", "alice", "bob", "carol", "pesvc" },
			names(VWCachedSecurityList.getUsersAndGroupsParticipant(session)));

		// A user added to the directory is not seen until the cache is reset.
		String text = new String(Files.readAllBytes(m_data.toPath()), StandardCharsets.UTF_8);
		// replaceFirst inserts one new User element before the first existing one and leaves the
		// rest of the file unchanged.
		Files.write(m_data.toPath(), text.replaceFirst("<User ", "<User ShortName=\"aaron\" DisplayName=\"Aaron\" Password=\"x\"/>\n    <User ").getBytes(StandardCharsets.UTF_8));
		// Still the old four names: the list comes from the cache filled by the first call, not
		// from the edited file.
		assertArrayEquals(users, names(VWCachedSecurityList.getUsersParticipant(session)));
		VWCachedSecurityList.reset();
		// After reset the directory is read again, and aaron sorts first.
		assertArrayEquals(new String[] { "aaron", "alice", "bob", "carol", "pesvc" }, names(VWCachedSecurityList.getUsersParticipant(session)));

		// The engine's directory is LDAP, for which the name-only lists are refused.
		try
		{
			// Only the participant forms are allowed here. getUsers must throw VWException, and
			// reaching fail means it returned instead.
			VWCachedSecurityList.getUsers(session);
			fail("name list under LDAP");
		}
		catch (VWException ex)
		{
		}
	}

	@Test(timeout = 60000)
	public void aRouterWithoutGroupsGivesItsUsersAsTheCombinedList() throws Exception
	{
		String text = new String(Files.readAllBytes(m_data.toPath()), StandardCharsets.UTF_8);
		// The (?s) flag lets .*? span lines, so each Group element, its children and the
		// whitespace before it are removed, leaving a directory with no groups.
		Files.write(m_data.toPath(), text.replaceAll("(?s)\\s*<Group .*?</Group>", "").getBytes(StandardCharsets.UTF_8));
		// The session is made after the edit, and setUp already reset the cache, so the first read
		// sees the directory without groups.
		VWSession session = new VWSession("alice", "alice-pw", "http://localhost:" + m_engine.getPort() + "/soap/CP1");

		assertArrayEquals(new String[] { "alice", "bob", "carol", "pesvc" }, names(VWCachedSecurityList.getUsersAndGroupsParticipant(session)));
	}
}
