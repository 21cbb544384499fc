package filenet.vw.sysutils;

/** Which operating system this JVM runs on. */
public class OperatingSystem
{
	public static boolean isWindows()
	{
		return System.getProperty("os.name", "").startsWith("Windows");
	}
}
