/*
 * Runs the Task Manager main class in a separate JVM, built from the current java.home and class
 * path, then checks its exit value and the vwtaskman.log written beside the properties file. The
 * properties path goes in as the TaskManager.Properties system property; without it the start
 * exits with 1. With -autostart or -autostop the run ends without a main window, and -debug adds
 * debug lines to the log. A TaskManager.Classpath entry makes the application relaunch with the
 * extra path, unless TaskManager.DisableRelaunch is true, in which case classes load through
 * VWTaskClassLoader.
 */
package filenet.vw.apps.taskman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Task Manager's start, run as the README runs it, in a child VM.
 */
public class VWTaskApplicationTest
{
	/**
	 * Each test gets its own folder for the properties file and the log.
	 */
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	/**
	 * Runs the application with the properties file (none when null) and returns its exit value.
	 */
	public static int runApplication(File properties, String... args) throws Exception
	{
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		if (properties != null)
			cmd.add("-DTaskManager.Properties=" + properties.getPath());
		cmd.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), VWTaskApplication.class.getName()));
		cmd.addAll(Arrays.asList(args));
		// Output is merged and discarded so the child never blocks on a full pipe; only its exit
		// value and log file are checked.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// Fails rather than hanging if the child has not ended within 60 seconds; exitValue is
		// read only after that.
		assertTrue("the application did not end", p.waitFor(60, TimeUnit.SECONDS));
		return p.exitValue();
	}

	private File properties(String text) throws Exception
	{
		// The fixed name in the folder root places the log in a known spot beside it.
		File file = new File(m_folder.getRoot(), "taskman.properties");
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	private String log() throws Exception
	{
		return new String(Files.readAllBytes(new File(m_folder.getRoot(), "vwtaskman.log").toPath()), "UTF-8");
	}

	@Test
	public void withoutPropertiesTheStartFails() throws Exception
	{
		assertEquals(1, runApplication(null));
	}

	@Test
	public void autoStartEndsWithoutWindowAndLogsBesideTheProperties() throws Exception
	{
		// The "-autostart" run must log start=true, stop=false and never open the main window.
		assertEquals(0, runApplication(properties("TaskManager.ProcessService=false\n"), "-autostart"));
		String log = log();
		assertTrue(log, log.contains("Auto mode: start=true, stop=false"));
		assertFalse(log, log.contains("Main window opened"));
		// This line is written only with -debug, so its absence shows debug output is off.
		assertFalse("debug output without -debug", log.contains("Location of vwtaskman.xml"));
	}

	@Test
	public void debugWritesTheDebugLogToo() throws Exception
	{
		// An empty properties file is enough for a successful start, unlike no file at all.
		assertEquals(0, runApplication(properties(""), "-autostop", "-debug"));
		String log = log();
		assertTrue(log, log.contains("Auto mode: start=false, stop=true"));
		assertTrue(log, log.contains("Location of vwtaskman.xml"));
	}

	@Test
	public void addedClasspathRelaunchesInAChildVM() throws Exception
	{
		File extra = m_folder.newFolder("extra");
		assertEquals(0, runApplication(properties("TaskManager.Classpath=" + extra.getPath() + "\n"), "-autostart", "-debug"));
		String log = log();
		assertTrue(log, log.contains("Relaunching application to pickup new classpath."));
		assertTrue(log, log.contains("Loaded by jdk.internal.loader.ClassLoaders$AppClassLoader with class path "));
		// The relaunched JVM's class path ends with the extra folder, appended after a path
		// separator.
		assertTrue(log, log.contains(File.pathSeparator + extra.getPath()));
		assertTrue(log, log.contains("Auto mode: start=true"));
	}

	@Test
	public void disabledRelaunchLoadsThroughTheTaskClassLoader() throws Exception
	{
		File extra = m_folder.newFolder("extra");
		assertEquals(0, runApplication(properties("TaskManager.Classpath=" + extra.getPath()
				+ "\nTaskManager.DisableRelaunch=true\n"), "-autostart", "-debug"));
		String log = log();
		assertFalse(log, log.contains("Relaunching"));
		// Without a relaunch the extra folder is served by VWTaskClassLoader rather than the JVM's
		// application loader.
		assertTrue(log, log.contains("Loaded by filenet.vw.apps.taskman.VWTaskClassLoader with class path "));
		assertTrue(log, log.contains("Auto mode: start=true"));
	}
}
