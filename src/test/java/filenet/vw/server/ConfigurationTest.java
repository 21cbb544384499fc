/*
 * Checks that the main method of Configuration prints the content engine URI read from the
 * properties file named by filenet.wcmapiconfig. The test writes a temp file with a
 * "cemp:"-prefixed remoteserverURL and expects the URL without that prefix.
 */
package filenet.vw.server;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class ConfigurationTest
{
	@Test
	public void mainPrintsTheContentEngineURIOfTheConfigFile() throws Exception
	{
		File config = File.createTempFile("WcmApiConfig", ".properties");
		// ISO-8859-1 is the encoding Java properties files are read with.
		Files.write(config.toPath(), "remoteserverURL=cemp:http://cehost:9080/wsi/FNCEWS40MTOM/\n".getBytes(StandardCharsets.ISO_8859_1));

		// A child JVM: the configuration is read once per JVM.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
			"-cp", System.getProperty("java.class.path"), "-Dfilenet.wcmapiconfig=" + config,
			"filenet.vw.server.Configuration").redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, p.waitFor());
		assertEquals("http://cehost:9080/wsi/FNCEWS40MTOM/", out.trim());
	}
}
