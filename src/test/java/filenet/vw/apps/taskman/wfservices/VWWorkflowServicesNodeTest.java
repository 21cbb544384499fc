/*
 * Tests the Process Engine plug-in end to end. In the default JVM only
 * jobsRunInATaskManagerOfItsOwn runs: it starts a child JVM with wfservices.child=true, stubs/bin
 * first on PATH and FNSW_LOC, PE_PORT and FNSW_CLASSPATH set, and requires that child's JUnit run
 * to report OK. In the child, startTaskManager prepares and starts the engine and then the Task
 * Manager, and the job tests run in name order. Each job builds on the engine, configuration files
 * and panels the previous one left. Results are checked through ConfigUtils, HTTP reads under
 * /IOR/, the conf_db file and tool output.
 */
package filenet.vw.apps.taskman.wfservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;
import static org.junit.Assume.assumeTrue;

import filenet.vw.apps.taskman.VWTaskActionCommand;
import filenet.vw.apps.taskman.VWTaskApplication;
import filenet.vw.apps.taskman.VWTaskApplicationTest;
import filenet.vw.apps.taskman.VWTaskBaseNode;
import filenet.vw.apps.taskman.VWTaskCore;
import filenet.vw.apps.taskman.VWTaskIPAddressPanel;
import filenet.vw.apps.taskman.VWTaskPropertyDialog;
import filenet.vw.apps.taskman.VWTaskTabPanel;
import filenet.vw.apps.taskman.toolkit.dialog.VWTaskChangePasswordDialog;
import filenet.vw.apps.taskman.wfservices.resources.VWResource;
import filenet.vw.server.ConfigUtils;
import filenet.vw.toolkit.utils.table.VWTable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The Process Engine plug-in in a Task Manager started through VWTaskApplication.main, against the
 * stand-in engine that the stub tools of stubs/bin start and stop. The Task Manager and its tools
 * need a JVM of their own with stubs/bin on its PATH: the test run starts one, which runs the job
 * tests of this class in order (each builds on the engine's state the one before left).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VWWorkflowServicesNodeTest
{
	/**
	 * Boolean.getBoolean is true only when the system property is "true". In the parent the class
	 * setup returns at once and every job is skipped by assumeTrue; in the child the launcher test
	 * is skipped by assumeFalse.
	 */
	private static final boolean CHILD = Boolean.getBoolean("wfservices.child");
	/**
	 * Set only in the child JVM, by startTaskManager.
	 */
	private static File s_fnswLoc = null;
	private static int s_port = 0;
	private static VWWorkflowServicesNode s_node = null;
	private static VWServerNode s_server = null;

	@Test
	public void jobsRunInATaskManagerOfItsOwn() throws Exception
	{
		assumeFalse(CHILD);
		File dir = Files.createTempDirectory("wfservices").toFile();
		int port = 41700;
		// Finds a port in 41700 to 41749 that can be bound. The probe socket closes at the end of
		// the try, leaving the port free for the engine.
		while (true)
		{
			try (ServerSocket s = new ServerSocket(port))
			{
				break;
			}
			catch (Exception e)
			{
				assertTrue("no free port", ++port < 41750);
			}
		}
		String cp = System.getProperty("java.class.path");
		// Each entry is split at its first '=' into name and value, for example "PE_PORT=41700"
		// into PE_PORT and 41700. Both the child and the stop command get the same values.
		String[] env = { "PATH=" + new File("stubs/bin").getAbsolutePath() + File.pathSeparator + System.getenv("PATH"),
				"FNSW_LOC=" + new File(dir, "fnsw"), "PE_PORT=" + port, "FNSW_CLASSPATH=" + cp };
		// The child runs JUnitCore on this class, with its output collected in out.txt for the
		// assertion message.
		ProcessBuilder child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Dorg.glassfish.gmbal.no.multipleUpperBoundsException=true", "-Dwfservices.child=true", "-cp", cp,
				"org.junit.runner.JUnitCore", getClass().getName()).redirectErrorStream(true).redirectOutput(new File(dir, "out.txt"));
		ProcessBuilder stop = new ProcessBuilder(new File("stubs/bin/initfnsw").getAbsolutePath(), "-y", "stop");
		for (String e : env)
		{
			child.environment().put(e.substring(0, e.indexOf('=')), e.substring(e.indexOf('=') + 1));
			stop.environment().put(e.substring(0, e.indexOf('=')), e.substring(e.indexOf('=') + 1));
		}
		Process p = child.start();
		try
		{
			// The child is given up to 10 minutes. It must have ended, exited with 0 and printed
			// JUnit's "OK (" summary.
			boolean bEnded = p.waitFor(10, TimeUnit.MINUTES);
			String out = read(new File(dir, "out.txt"));
			assertTrue(out, bEnded && p.exitValue() == 0 && out.contains("OK ("));
		}
		finally
		{
			// Runs even when the child failed or hung: the child is killed, and the stop tool is
			// run with the same environment so that an engine it left running is stopped.
			p.destroyForcibly();
			stop.start().waitFor();
		}
	}

	@BeforeClass
	public static void startTaskManager() throws Exception
	{
		if (CHILD == false)
			return;
		// Values from the environment the parent set, so FNSW_LOC lies inside the parent's
		// temporary folder.
		s_fnswLoc = new File(System.getenv("FNSW_LOC"));
		s_port = Integer.parseInt(System.getenv("PE_PORT"));
		new File(s_fnswLoc, "sd").mkdirs();
		for (String f : new String[] { "conf_db", "pso_names" })
			Files.copy(new File("stubs/fnsw/sd", f).toPath(), new File(s_fnswLoc, "sd/" + f).toPath());

		// an installed engine: started, with its security settings made
		assertTrue(tool("initfnsw", "-y", "start").contains("software initiated"));
		// The credential handed to vwcemp is produced by the plug-in's own helper from the pesvc
		// user and password.
		String credential = new VWCEMPConfigHelper(null).new VWConvertTwoHelper().getEString("pesvc", "pesvc-pw");
		tool("vwcemp", "-S", "-H", "localhost", "-p", "" + s_port, "-b", "" + (s_port + 1), "-d", "-1", "-c", credential,
				"-u", "http://localhost/wsi", "-s", "PEAdmins");

		// Written to FNSW_LOC's parent; the jobs later read vwtaskman.xml from the same folder.
		File properties = new File(s_fnswLoc.getParentFile(), "taskman.properties");
		Files.write(properties.toPath(), ("TaskManager.ProcessService=true\n"
				+ "TaskManager.ProcessService.Fnsw=" + s_fnswLoc + "\nTaskManager.ProcessService.FnswLoc=" + s_fnswLoc
				+ "\nTaskManager.ProcessService.MiniInstall=true\nTaskManager.ProcessService.PEIORHost=localhost\n"
				+ "TaskManager.ProcessService.PEIORPort=" + s_port + "\n").getBytes("UTF-8"));
		System.setProperty("TaskManager.Properties", properties.getPath());
		VWTaskApplication.main(new String[0]);
		waitFor(() -> VWTaskCore.getInstance().getMainFrame() != null && VWTaskCore.getInstance().getMainFrame().isShowing());
		// The root's first child is taken as the workflow services node, and its Servers folder
		// supplies the local server used by the server jobs.
		s_node = (VWWorkflowServicesNode)VWTaskCore.getInstance().getRootNode().getChildAt(0);
		s_server = ((VWServerFolderNode)s_node.findChildNode(VWResource.Servers)).getLocalServer();
	}

	@AfterClass
	public static void closeTaskManager() throws Exception
	{
		if (CHILD == false)
			return;
		// Disposes the frame on the event dispatch thread, then stops the engine with the stub
		// tool.
		SwingUtilities.invokeAndWait(() -> VWTaskCore.getInstance().getMainFrame().dispose());
		tool("initfnsw", "-y", "stop");
	}

	@Test
	public void job1_nodeShowsServiceStateAndConfigurationAndRefreshReadsThemAgain() throws Exception
	{
		assumeTrue(CHILD);
		assertTrue(s_node.isLocalServerStarted());
		VWWFServicesPropertyPanel panel = panel(s_node);
		// The panel fills its fields asynchronously, so the test waits for its displayed flag
		// before it reads them.
		waitFor(() -> panel.m_bPropsDisplayed);
		assertEquals("MM/DD/YY HH:MM:ss", panel.m_dateTimeMask.getText());
		assertNotNull(s_node.findChildNode(VWResource.LanguagePacks).findChildNode("en_US"));

		HashMap changed = new HashMap();
		changed.put("DateTimeMask", "YYYY-MM-DD");
		// The farm setting is changed behind the Task Manager's back through ConfigUtils. The
		// refresh must then show the new value.
		config().setFarmConfig(changed);
		action(s_node, VWTaskActionCommand.REFRESH);
		waitFor(() -> "YYYY-MM-DD".equals(panel.m_dateTimeMask.getText()));
	}

	@Test
	public void job2_farmPropertiesAndLoadBalancersAreAppliedThroughConfigUtils() throws Exception
	{
		assumeTrue(CHILD);
		VWWFServicesPropertyPanel panel = panel(s_node);
		onEDT(() ->
		{
			panel.m_dateTimeMask.setText("DD.MM.YYYY");
			panel.m_smtpPort.setText("2525");
			// Rows are added through the panel's add button, which is found by component name, and
			// the new last row is filled in.
			button(panel.m_advancedPropsPanel, "m_addButton_VWToolbarBorder").doClick();
			VWTable table = find(VWTable.class, panel.m_advancedPropsPanel);
			table.setValueAt("CachedEntryTimeOut", table.getRowCount() - 1, 0);
			table.setValueAt("120", table.getRowCount() - 1, 1);
		});
		// Apply is followed by the restart prompt, which is answered with Later; the farm values
		// must be stored even without a restart.
		applyAndRestartLater(s_node);
		HashMap farm = config().getFarmConfig();
		assertEquals("DD.MM.YYYY", farm.get("DateTimeMask"));
		assertEquals("2525", farm.get("SMTPPort"));
		assertEquals("120", farm.get("CachedEntryTimeOut"));

		VWServerFolderNode folder = (VWServerFolderNode)s_node.findChildNode(VWResource.Servers);
		LoadBalancerPanel balancers = find(LoadBalancerPanel.class, folder.getContentPane());
		onEDT(() ->
		{
			button(balancers, "m_addButton_VWToolbarBorder").doClick();
			VWTable table = find(VWTable.class, balancers);
			table.setValueAt("balancer1", table.getRowCount() - 1, 0);
		});
		applyAndRestartLater(folder);
		// The servers entry under /IOR/ must list the new balancer. The refresh then checks that
		// the balancer and the SMTP port of 2525 survive a reread.
		assertTrue(get("servers").contains("Bal,Active,balancer1,balancer1"));
		action(s_node, VWTaskActionCommand.REFRESH);
		waitFor(() -> Arrays.asList(balancers.getLoadBalancers()).contains("balancer1") && "2525".equals(panel.m_smtpPort.getText()));
	}

	@Test
	public void job3_serverPropertiesAndTheDB2OperatingSystemUserPasswordAreApplied() throws Exception
	{
		assumeTrue(CHILD);
		Container pane = s_server.getContentPane();
		VWDatabasePropertyPanel database = find(VWDatabasePropertyPanel.class, pane);
		onEDT(() ->
		{
			JTextField vwks = (JTextField)named(pane, VWResource.NumberVWKsProcesses);
			vwks.setText("4");
			((VWTaskIPAddressPanel)named(pane, VWResource.IPAddress)).setIPAddress("127.0.0.2");
			database.m_db2PasswordReminderField.setText("45");
			// typed by the user: its panel reports the edit, so a refresh keeps the fields
			((VWTaskTabPanel)vwks.getParent()).taskPropertyChanged(vwks.getName());
		});
		// Read before Apply, so the later check shows the change of password and its reminder come
		// from this job.
		assertTrue(tool("vwdb2util", "-gUD", "-u", "pesvc").contains("IsSecondPwdValid=No"));
		// the Runtime user's primary password, entered twice in the change-password dialog
		SwingUtilities.invokeLater(() -> button(database, VWResource.Change + "...").doClick());
		VWTaskChangePasswordDialog dialog = waitForWindow(VWTaskChangePasswordDialog.class);
		onEDT(() ->
		{
			for (Component c : all(dialog))
				if (c instanceof JPasswordField)
					((JPasswordField)c).setText("runtime-pw2");
			button(dialog, VWTaskActionCommand.OK).doClick();
		});

		applyAndRestartLater(s_server);
		assertEquals("4", config().getServerConfig(s_server.getPEServerName()).get("vworbbroker.numVWKs"));
		String cdb = confDb();
		assertTrue(cdb, cdb.contains("notify_admin=45\n") && cdb.contains("address=127.0.0.2\n"));
		// The reminder of 45 and an activation date of today, in MM/dd/yyyy, must have been
		// written for the pesvc user.
		assertTrue(tool("vwdb2util", "-gUD", "-u", "pesvc").contains(
				"AdminNotify=45, ActivationDate=" + new SimpleDateFormat("MM/dd/yyyy").format(new Date())));
	}

	@Test
	public void job4_rdbObjectIsCreatedEditedAndDeletedInTheConfigurationFile() throws Exception
	{
		assumeTrue(CHILD);
		VWTaskBaseNode folder = s_server.findChildNode(VWResource.RDBObjects);
		// vwlog_data comes from the conf_db copied out of stubs/fnsw/sd.
		assertNotNull(folder.findChildNode("vwlog_data"));
		action(folder, VWTaskActionCommand.NEW);
		VWTaskPropertyDialog dialog = waitForWindow(VWTaskPropertyDialog.class);
		onEDT(() ->
		{
			((JTextField)named(dialog, VWResource.s_VWIMSCDBTable_rdbcfg_case1)).setText("wf_index");
			((JTextField)named(dialog, VWResource.TableSpace)).setText("PEINDEX_TS");
		});
		// OK is clicked later because a restart prompt follows, which restartLater answers.
		SwingUtilities.invokeLater(() -> button(dialog, VWTaskActionCommand.OK).doClick());
		restartLater();
		assertTrue(confDb().contains("object_name=wf_index\nlocation=PEINDEX_TS\nServer_ID=1\n"));

		// the pending change is saved with the application's state
		VWTaskCore.getInstance().updateApplicationFile();
		String xml = read(new File(s_fnswLoc.getParentFile(), "vwtaskman.xml"));
		assertTrue(xml, xml.contains("WorkingCDBFile=\"" + new File(s_fnswLoc, "sd/conf_db") + "\""));

		VWTaskBaseNode object = folder.findChildNode("wf_index");
		onEDT(() -> ((JTextField)named(object.getContentPane(), VWResource.TableSpace)).setText("PEINDEX2_TS"));
		// The edit is applied directly with no restart prompt awaited, so conf_db is read straight
		// after.
		onEDT(() -> button(object.getContentPane(), VWTaskActionCommand.APPLY).doClick());
		assertTrue(confDb().contains("object_name=wf_index\nlocation=PEINDEX2_TS\n"));

		action(object, VWTaskActionCommand.DELETE);
		// read until the rewritten file is whole: an empty file, read while it is written, holds no wf_index either
		waitFor(() -> confDb().contains("wf_index") == false && confDb().contains("object_name=vwlog_data"));
	}

	@Test
	public void job5_regionPasswordsAreSetAndInvalidRowsAreRefused() throws Exception
	{
		assumeTrue(CHILD);
		VWWFServicesPropertyPanel panel = panel(s_node);
		VWTable table = find(VWTable.class, panel.m_regionPanel);
		// Before this job region 1 appears as "1,0". Once passwords are entered, region 1 reads
		// "1,1" and region 7 is added as "7,1".
		assertEquals("1,0\n", get("IsolRegList"));
		onEDT(() -> button(panel.m_regionPanel, "m_addButton_VWToolbarBorder").doClick());
		onEDT(() -> table.setValueAt("7", table.getRowCount() - 1, 0));
		enterPassword(table, table.getRowCount() - 1, "region7-pw");
		enterPassword(table, 0, "region1-pw");
		applyAndRestartLater(s_node);
		assertEquals("1,1\n7,1\n", get("IsolRegList"));

		// A second password for region 7 and a region 8 row without a password must each be
		// refused with the message shown, leaving IsolRegList as it was.
		assertEquals("More than one password is defined for isolated region 7.", refusedRegion("7", "other-pw"));
		assertEquals("Password values cannot be emtpy.", refusedRegion("8", null));
		assertEquals("1,1\n7,1\n", get("IsolRegList"));
	}

	@Test
	public void job6_localServerStopsAndStartsThroughTheEngineTools() throws Exception
	{
		assumeTrue(CHILD);
		action(s_server, VWTaskActionCommand.STOP);
		// Stopping the engine also clears the panel's displayed flag and removes the LanguagePacks
		// child.
		waitFor(() -> s_server.isStarted() == false && panel(s_node).m_bPropsDisplayed == false);
		assertEquals("Software shutdown\n", tool("initfnsw", "status"));
		assertEquals(null, s_node.findChildNode(VWResource.LanguagePacks));

		// the start commits the configuration database's pending changes first
		assertNotNull(s_server.getWorkingCDBFile());
		action(s_server, VWTaskActionCommand.START);
		waitFor(() -> s_server.isStarted() && panel(s_node).m_bPropsDisplayed && s_server.getWorkingCDBFile() == null);
		assertEquals("Software started\n", tool("initfnsw", "status"));
		assertEquals(confDb(), read(new File(s_fnswLoc, "sd/conf_db.bld")));
		// The mask set in job2 and applied before the restart is what the engine now reports.
		assertEquals("DD.MM.YYYY", panel(s_node).m_dateTimeMask.getText());
	}

	@Test
	public void job6a_serverFieldsAreFilledAgainWhenTheEngineComesBackUnderAnUnsavedEdit() throws Exception
	{
		assumeTrue(CHILD);
		JTextField vwks = (JTextField)named(s_server.getContentPane(), VWResource.NumberVWKsProcesses);
		// typed by the user: its panel reports the edit
		onEDT(() ->
		{
			vwks.setText("6");
			((VWTaskTabPanel)vwks.getParent()).taskPropertyChanged(vwks.getName());
		});
		// The unsaved edit of 6 marks the server dirty before the engine goes down behind the Task
		// Manager's back.
		assertTrue(s_server.isDirty());

		// the engine stops and starts again outside the Task Manager
		tool("initfnsw", "-y", "stop");
		action(s_node, VWTaskActionCommand.REFRESH);
		waitFor(() -> s_server.isStarted() == false);
		assertTrue(tool("initfnsw", "-y", "start").contains("software initiated"));
		action(s_node, VWTaskActionCommand.REFRESH);
		waitFor(() -> s_server.isStarted() && all(s_server.getContentPane()).contains(vwks) == false
				&& find(VWTaskIPAddressPanel.class, s_server.getContentPane()) != null);
		onEDT(() -> { });
		assertEquals("4", ((JTextField)named(s_server.getContentPane(), VWResource.NumberVWKsProcesses)).getText());
		assertEquals("127.0.0.2", ((VWTaskIPAddressPanel)named(s_server.getContentPane(), VWResource.IPAddress)).getIPAddress());

		// started by the Task Manager again, for the jobs that follow
		action(s_server, VWTaskActionCommand.STOP);
		waitFor(() -> s_server.isStarted() == false && panel(s_node).m_bPropsDisplayed == false);
		action(s_server, VWTaskActionCommand.START);
		waitFor(() -> s_server.isStarted() && panel(s_node).m_bPropsDisplayed);
	}

	@Test
	public void job7_restartPromptRestartsTheServerAfterTheDelayAndTheStateIsSaved() throws Exception
	{
		assumeTrue(CHILD);
		// The engine's pid file is read first; a restart is recognised once the file holds a
		// different, non-empty value.
		String pid = read(new File(s_fnswLoc, "pe.pid"));
		VWWFServicesPropertyPanel panel = panel(s_node);
		onEDT(() -> panel.m_dateTimeMask.setText("MM/DD/YYYY"));
		SwingUtilities.invokeLater(() -> button(s_node.getContentPane(), VWTaskActionCommand.APPLY).doClick());
		ProcessServiceRestartDialog dialog = waitForWindow(ProcessServiceRestartDialog.class);
		onEDT(() ->
		{
			// A delay of 0 makes the restart start at once.
			find(JTextField.class, dialog).setText("0");
			button(dialog, VWResource.Restart).doClick();
		});
		waitFor(() -> read(new File(s_fnswLoc, "pe.pid")).length() > 0 && pid.equals(read(new File(s_fnswLoc, "pe.pid"))) == false
				&& tool("initfnsw", "status").startsWith("Software started") && s_server.isStarted());
		// The restart runs on a thread named ProcessServiceRestart, which is joined so that it has
		// finished before the configuration and the saved file are checked.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("ProcessServiceRestart"))
				t.join();
		assertEquals("MM/DD/YYYY", config().getFarmConfig().get("DateTimeMask"));

		VWTaskCore.getInstance().updateApplicationFile();
		String xml = read(new File(s_fnswLoc.getParentFile(), "vwtaskman.xml"));
		assertTrue(xml, xml.contains("<WorkflowServices") && xml.contains("ProcessServiceRestartDelay=\"0\""));
	}

	@Test
	public void job8_autostartCommitsThePendingChangeBeforeItStartsTheEngine() throws Exception
	{
		assumeTrue(CHILD);
		onEDT(() -> ((VWTaskIPAddressPanel)named(s_server.getContentPane(), VWResource.IPAddress)).setIPAddress("127.0.0.3"));
		// The new address is applied with Later, so it stays pending while the engine is stopped
		// and the application state is saved.
		applyAndRestartLater(s_server);
		tool("initfnsw", "-y", "stop");
		VWTaskCore.getInstance().updateApplicationFile();
		File xml = new File(s_fnswLoc.getParentFile(), "vwtaskman.xml");
		// Turns AutoStart on in the saved file, so that the -autostart run below starts the
		// engine.
		Files.write(xml.toPath(), read(xml).replace("AutoStart=\"false\"", "AutoStart=\"true\"").getBytes("UTF-8"));

		// The engine must come up with the pending address in conf_db, and conf_db.bld must match
		// it, showing the change was committed before the start.
		assertEquals(0, VWTaskApplicationTest.runApplication(new File(s_fnswLoc.getParentFile(), "taskman.properties"), "-autostart"));
		assertEquals("Software started\n", tool("initfnsw", "status"));
		assertTrue(confDb().contains("address=127.0.0.3\n"));
		assertEquals(confDb(), read(new File(s_fnswLoc, "sd/conf_db.bld")));
	}

	//
	//	helpers
	//

	private static VWWFServicesPropertyPanel panel(VWWorkflowServicesNode node)
	{
		// Casts the node's property panel, so it is only for the workflow services node.
		return (VWWFServicesPropertyPanel)node.getContentPane().getPropertyPanel();
	}

	private static ConfigUtils config()
	{
		// A new client for each call, on the engine port from PE_PORT.
		return new ConfigUtils("localhost", s_port);
	}

	private static String get(String name) throws Exception
	{
		// Reads one FileNet.PE entry from the engine's HTTP endpoint, such as servers or
		// IsolRegList.
		return new String(new URL("http://localhost:" + s_port + "/IOR/FileNet.PE." + name).openStream().readAllBytes(), "UTF-8");
	}

	private static String confDb() throws Exception
	{
		return read(new File(s_fnswLoc, "sd/conf_db"));
	}

	/** The file's text; "" while there is none. */
	private static String read(File f) throws Exception
	{
		try
		{
			return new String(Files.readAllBytes(f.toPath()), "UTF-8");
		}
		catch (java.nio.file.NoSuchFileException e)
		{
			// Lets polls wait for a file that does not exist yet, such as pe.pid while the engine
			// restarts.
			return "";
		}
	}

	/** Runs an engine tool of stubs/bin; its output. */
	private static String tool(String... cmd) throws Exception
	{
		// The command is resolved through this JVM's PATH, which the parent set to begin with
		// stubs/bin. All output is read to its end before the exit is awaited.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
		p.waitFor();
		return out;
	}

	/** Runs one of the node's actions as its menu item does. */
	private static void action(VWTaskBaseNode node, String command) throws Exception
	{
		// Builds the node's action menu and clicks the item whose text is the command.
		onEDT(() -> button(VWTaskCore.getInstance().createActionMenu(node, null), command).doClick());
	}

	/** Clicks Apply; the restart prompt that follows is answered with Later. */
	private static void applyAndRestartLater(VWTaskBaseNode node) throws Exception
	{
		// invokeLater, so this thread stays free to wait for and answer the restart prompt that
		// Apply raises.
		SwingUtilities.invokeLater(() -> button(node.getContentPane(), VWTaskActionCommand.APPLY).doClick());
		restartLater();
	}

	private static void restartLater() throws Exception
	{
		ProcessServiceRestartDialog dialog = waitForWindow(ProcessServiceRestartDialog.class);
		onEDT(() -> button(dialog, VWResource.Later).doClick());
		// After the prompt closes, the empty onEDT call lets the events Apply queued finish before
		// the caller checks results.
		waitFor(() -> dialog.isShowing() == false);
		onEDT(() -> { });
	}

	private static void enterPassword(VWTable table, int row, String password) throws Exception
	{
		SwingUtilities.invokeLater(() ->
		{
			// Starts editing the password cell in column 1 and opens its dialog through the
			// editor's "..." button. The wait below requires both the dialog closed and editing
			// stopped.
			table.editCellAt(row, 1);
			button((Container)table.getEditorComponent(), "...").doClick();
		});
		VWTaskChangePasswordDialog dialog = waitForWindow(VWTaskChangePasswordDialog.class);
		onEDT(() ->
		{
			for (Component c : all(dialog))
				if (c instanceof JPasswordField)
					((JPasswordField)c).setText(password);
			button(dialog, VWTaskActionCommand.OK).doClick();
		});
		waitFor(() -> dialog.isShowing() == false && table.isEditing() == false);
	}

	/** Adds a region row that Apply refuses; the message shown, after which Reset drops the row. */
	private static String refusedRegion(String region, String password) throws Exception
	{
		VWWFServicesPropertyPanel panel = panel(s_node);
		VWTable table = find(VWTable.class, panel.m_regionPanel);
		onEDT(() -> button(panel.m_regionPanel, "m_addButton_VWToolbarBorder").doClick());
		onEDT(() -> table.setValueAt(region, table.getRowCount() - 1, 0));
		if (password != null)
			enterPassword(table, table.getRowCount() - 1, password);
		SwingUtilities.invokeLater(() -> button(s_node.getContentPane(), VWTaskActionCommand.APPLY).doClick());
		// Only a showing JDialog that holds a JOptionPane is accepted, so the error message is
		// taken rather than another dialog. Reset then drops the refused row.
		JDialog error = waitForWindow(JDialog.class);
		JOptionPane pane = find(JOptionPane.class, error);
		onEDT(() -> error.setVisible(false));
		onEDT(() -> button(s_node.getContentPane(), VWTaskActionCommand.RESET).doClick());
		return String.valueOf(pane.getMessage());
	}

	private static void onEDT(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception
	{
		// Polls every 200 ms and fails once 90 seconds have passed; unlike onEDT, it flushes no
		// events after the condition holds.
		long end = System.currentTimeMillis() + 90000;
		while (condition.call() == false)
		{
			assertFalse("timed out", System.currentTimeMillis() > end);
			Thread.sleep(200);
		}
	}

	private static <T extends Window> T waitForWindow(Class<T> type) throws Exception
	{
		Object[] found = new Object[1];
		waitFor(() ->
		{
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing() && (type != JDialog.class || find(JOptionPane.class, (Container)w) != null))
					found[0] = w;
			return found[0] != null;
		});
		return type.cast(found[0]);
	}

	/** The button of that text or name. */
	private static AbstractButton button(Container c, String text)
	{
		// Matches either the visible text or the component name, for buttons such as the add
		// button that are found by name. It fails the test when no button matches.
		for (Component child : all(c))
			if (child instanceof AbstractButton && (text.equals(((AbstractButton)child).getText()) || text.equals(child.getName())))
				return (AbstractButton)child;
		throw new AssertionError("no button " + text);
	}

	/** The field of that name. */
	private static Component named(Container c, String name)
	{
		// Only text components and IP address panels count, so other components sharing the name
		// are passed over.
		for (Component child : all(c))
			if (name.equals(child.getName()) && (child instanceof JTextComponent || child instanceof VWTaskIPAddressPanel))
				return child;
		throw new AssertionError("no field " + name);
	}

	private static <T> T find(Class<T> type, Container c)
	{
		for (Component child : all(c))
			if (type.isInstance(child))
				return type.cast(child);
		return null;
	}

	private static List<Component> all(Container c)
	{
		// Breadth-first listing of every descendant of c, not including c, with the list growing
		// while it is walked.
		List<Component> list = new ArrayList<Component>(Arrays.asList(c.getComponents()));
		for (int i = 0; i < list.size(); i++)
			if (list.get(i) instanceof Container)
				list.addAll(Arrays.asList(((Container)list.get(i)).getComponents()));
		return list;
	}
}
