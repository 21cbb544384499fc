/*
 * Runs the ConnectionPoints command line against a temporary copy of the data file, with standard
 * output captured. It creates CP2, finds it by name and by its corba URL, updates its password and
 * deletes it, checking both the printed list and the file's contents. run prepends the /ceServer,
 * /username and /pw arguments of the service user, and fails on any "main exception" output. token
 * extracts the IdentityToken printed for CP2.
 */
package filenet.pe.ceutils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.security.auth.login.Configuration;

import org.junit.Test;

public class ConnectionPointsTest
{
	/**
	 * Static so that run can prepend the data file URI that the test sets.
	 */
	private static String s_data;

	@Test
	public void commandLineCreatesFindsUpdatesAndDeletes() throws Exception
	{
		File data = File.createTempFile("ce-data", ".xml");
		data.deleteOnExit();
		// Copied so that creating and deleting connection points never changes stubs/ce-data.xml.
		Files.copy(Paths.get("stubs/ce-data.xml"), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
		System.setProperty("ce.stub.data", data.getPath());
		System.setProperty("java.security.auth.login.config", "stubs/jaas.conf");
		// Refreshed so that JAAS rereads its configuration after the login config property has
		// been set.
		Configuration.getConfiguration().refresh();
		s_data = data.toURI().toString();

		String out = run("/create", "/name=CP2", "/peServer=host2", "/pePort=32800", "/regNum=5", "/regPw=secret1");
		// The data file already holds CP1, so after the create the listing shows two connection
		// points.
		assertTrue(out, out.contains("Found 2 connection points") && out.contains("Got :[CP1, CP2]"));
		String token = token(out);
		assertTrue(Files.readString(data.toPath()).contains("Name=\"CP2\""));

		assertTrue(run("/find", "/name=CP2").contains("FOUND -- CP2 = corba://host2:32800/5#"));
		// /find accepts the corba URL as well as the name.
		assertTrue(run("/find", "/name=corba://host2:32800/5#").contains("FOUND -- CP2 = corba://host2:32800/5#"));

		// updatePw picks the connection point by server, port and region number rather than by
		// name.
		out = run("/updatePw", "/peServer=host2", "/pePort=32800", "/regNum=5", "/regPw=secret2");
		// Changing the password must change the identity token printed for CP2.
		assertNotEquals(token, token(out));

		out = run("/delete", "/name=CP2");
		assertTrue(out, out.contains("Found 1 connection points") && out.contains("Got :[CP1]"));
		assertFalse(Files.readString(data.toPath()).contains("CP2"));
	}

	private static String token(String out)
	{
		// Captures the word characters of the IdentityToken on CP2's line, which must also carry a
		// "CE" part before the comma.
		Matcher m = Pattern.compile("\nCP2 = corba://host2:32800/5# \\(CE [^,]*, IdentityToken (\\w+)\\)").matcher(out);
		assertTrue(out, m.find());
		return m.group(1);
	}

	private static String run(String... action)
	{
		String[] args = new String[action.length + 3];
		args[0] = "/ceServer=" + s_data;
		args[1] = "/username=pesvc";
		args[2] = "/pw=pesvc-pw";
		System.arraycopy(action, 0, args, 3, action.length);
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try
		{
			ConnectionPoints.main(args);
		}
		finally
		{
			System.setOut(old);
		}
		String out = buf.toString();
		assertFalse(out, out.contains("main exception"));
		return out;
	}
}
