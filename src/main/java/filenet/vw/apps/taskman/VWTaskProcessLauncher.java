package filenet.vw.apps.taskman;

import filenet.vw.base.logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Starts processes for the Task Manager: a new Java VM of the application, and the command-line
 * tools of the products it manages.
 */
public class VWTaskProcessLauncher
{
	private static Logger logger = Logger.getLogger("filenet.vw.apps.taskman");
	private static final String m_className = VWTaskProcessLauncher.class.getName();

	/**
	 * Starts a Java VM with the given VM arguments and "main class and arguments" line.
	 * 
	 * @param bUseCurrentJava true runs the java launcher of this VM (java.home), false the one on the PATH
	 * @param bWait wait for the VM to end; without waiting the result is null
	 * @param bInheritIO the VM writes to and reads from this process's console
	 * @param bCaptureOutput collect the VM's output in the result (when not inherited)
	 * @param node the node the process is started for, or null
	 */
	public static VWTaskProcessResult launchJavaProcess(ArrayList javaArgs, String command, boolean bUseCurrentJava,
			boolean bWait, boolean bInheritIO, boolean bCaptureOutput, VWTaskBaseNode node) throws Exception
	{
		ArrayList cmd = new ArrayList();
		cmd.add(bUseCurrentJava ? System.getProperty("java.home") + File.separator + "bin" + File.separator + "java" : "java");
		cmd.addAll(javaArgs);
		cmd.addAll(split(command));
		return run((String[])cmd.toArray(new String[0]), null, bWait, bInheritIO, bCaptureOutput, node);
	}

	/**
	 * Runs a command line, split at white space.
	 */
	public static VWTaskProcessResult exec(String cmdLine, String[] env, boolean bWait, boolean bCaptureOutput,
			VWTaskBaseNode node) throws Exception
	{
		return exec((String[])split(cmdLine).toArray(new String[0]), env, bWait, bCaptureOutput, node);
	}

	/**
	 * Runs a command.
	 * 
	 * @param env "NAME=value" entries added to this process's environment, or null
	 * @param bWait wait for the command to end; without waiting the result is null
	 * @param bCaptureOutput collect the command's standard output and error in the result
	 */
	public static VWTaskProcessResult exec(String[] cmd, String[] env, boolean bWait, boolean bCaptureOutput,
			VWTaskBaseNode node) throws Exception
	{
		return run(cmd, env, bWait, false, bCaptureOutput, node);
	}

	private static VWTaskProcessResult run(String[] cmd, String[] env, boolean bWait, boolean bInheritIO,
			boolean bCaptureOutput, VWTaskBaseNode node) throws Exception
	{
		final String method = "run";
		logger.fine(m_className, method, (node != null ? node.getName() + ": " : "") + String.join(" ", cmd));

		ProcessBuilder builder = new ProcessBuilder(cmd);
		for (int i = 0; env != null && i < env.length; i++)
		{
			int eq = env[i].indexOf('=');
			if (eq > 0)
				builder.environment().put(env[i].substring(0, eq), env[i].substring(eq + 1));
		}
		if (bInheritIO)
			builder.inheritIO();
		else if (bCaptureOutput == false)
		{
			builder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
			builder.redirectError(ProcessBuilder.Redirect.DISCARD);
		}
		Process process = builder.start();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		Thread outReader = null;
		Thread errReader = null;
		if (bInheritIO == false && bCaptureOutput)
		{
			process.getOutputStream().close();
			outReader = copy(process.getInputStream(), out);
			errReader = copy(process.getErrorStream(), err);
		}
		if (bWait == false)
			return null;

		int exitValue = process.waitFor();
		if (outReader != null)
		{
			outReader.join();
			errReader.join();
		}
		logger.fine(m_className, method, cmd[0] + " exited with " + exitValue);
		return new VWTaskProcessResult(exitValue, out.toString(), err.toString());
	}

	private static ArrayList split(String line)
	{
		ArrayList list = new ArrayList();
		StringTokenizer tokens = new StringTokenizer(line);
		while (tokens.hasMoreTokens())
			list.add(tokens.nextToken());
		return list;
	}

	private static Thread copy(final InputStream in, final ByteArrayOutputStream out)
	{
		Thread t = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					in.transferTo(out);
				}
				catch (Exception ex)
				{
				}
			}
		});
		t.setDaemon(true);
		t.start();
		return t;
	}
}
