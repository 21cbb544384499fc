package filenet.vw.integrator.base;

import filenet.vw.api.VWQueue;
import filenet.vw.api.VWSession;
import filenet.vw.base.VWXMLWrapper;
import filenet.vw.base.logging.Logger;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.util.Date;

import org.w3c.dom.Node;

/**
 * The base of the adaptors: threads that each serve one queue of the engine, as the component
 * descriptor (an XML document whose elements give the user, password, router URL and polling
 * settings) says. Several adaptors may serve one queue; each has its index, 1 for the first.
 * run() works until shutdown() is called, and keeps its status text and the count and time of the
 * calls it made.
 * <p>
 * main starts the adaptors of a class on a queue: the descriptor's concurrent_threads of them
 * (default 1).
 */
public abstract class VWAdaptor extends Thread
{
	protected static Logger logger = Logger.getLogger("filenet.vw.integrator.base");
	private static final String m_className = "VWAdaptor";

	protected volatile boolean done = true;
	protected long startTime = 0;
	protected double callTime = 0.0;
	protected long callCount = 0;
	protected Object statsSyncObj = new Object();
	protected volatile String m_status = null;
	protected String m_id = null;
	protected int m_index = 0;
	protected String m_queueName = null;
	/** The component descriptor; null when it could not be read. */
	protected VWXMLWrapper component_descriptor_doc = null;

	public VWAdaptor(VWQueue queue, String component_descriptor, int index) throws Exception
	{
		m_queueName = queue.toString();
		m_index = index;
		m_id = m_queueName + "#" + index;
		setName(m_id);
		try
		{
			component_descriptor_doc = new VWXMLWrapper(component_descriptor);
		}
		catch (Exception e)
		{
			logger.throwing(m_className, "VWAdaptor", e);
		}
	}

	protected String getLocaleDateStringNow()
	{
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date());
	}

	/**
	 * Makes run() end once the work in hand is done; a wait for work is cut short.
	 */
	public synchronized void shutdown()
	{
		done = true;
		notify();
	}

	public String getStatus()
	{
		return m_status;
	}

	/**
	 * The number of calls made and their average time in ms.
	 */
	public String getStatistics()
	{
		synchronized (statsSyncObj)
		{
			return callCount + " calls, " + ((callCount == 0) ? 0 : (long)(callTime / callCount)) + " ms each";
		}
	}

	/**
	 * Logs on as the descriptor's user to get the queue, then creates the adaptors of the class on it,
	 * persists the descriptor if the class keeps one (a static PersistComponentDescriptor(String)),
	 * and starts them.
	 */
	public static VWAdaptor[] start(String className, String queueName, String component_descriptor) throws Exception
	{
		Node root = new VWXMLWrapper(component_descriptor).getRootNode();
		VWSession session = new VWSession(VWXMLWrapper.getNodeValue(root, "jaas_username"), VWXMLWrapper.getNodeValue(root, "jaas_password"),
			VWXMLWrapper.getNodeValue(root, "routerurl"));
		String threads = VWXMLWrapper.getNodeValue(root, "concurrent_threads");
		VWAdaptor[] adaptors = new VWAdaptor[(threads == null) ? 1 : Math.max(1, Integer.parseInt(threads))];
		try
		{
			VWQueue queue = session.getQueue(queueName);
			Class c = Class.forName(className);
			for (int i = 0; i < adaptors.length; i++)
				adaptors[i] = (VWAdaptor)c.getConstructor(VWQueue.class, String.class, int.class).newInstance(queue, component_descriptor, i + 1);
			try
			{
				c.getMethod("PersistComponentDescriptor", String.class).invoke(null, component_descriptor);
			}
			catch (NoSuchMethodException e)
			{
				// nothing to persist
			}
		}
		finally
		{
			session.logoff();
		}
		for (int i = 0; i < adaptors.length; i++)
			adaptors[i].start();
		return adaptors;
	}

	/**
	 * java filenet.vw.integrator.base.VWAdaptor CLASS QUEUE DESCRIPTOR_FILE: runs the adaptors until
	 * the program is stopped.
	 */
	public static void main(String[] args) throws Exception
	{
		if (args.length != 3)
		{
			System.err.println(VWResources.VWS_ADAPTOR_USAGE);
			System.exit(1);
		}
		final VWAdaptor[] adaptors = start(args[0], args[1], new String(Files.readAllBytes(Paths.get(args[2])), StandardCharsets.UTF_8));
		Runtime.getRuntime().addShutdownHook(new Thread()
		{
			public void run()
			{
				for (int i = 0; i < adaptors.length; i++)
					adaptors[i].shutdown();
				for (int i = 0; i < adaptors.length; i++)
				{
					try
					{
						adaptors[i].join();
					}
					catch (InterruptedException e)
					{
						return;
					}
					System.out.println(adaptors[i].getStatus() + " (" + adaptors[i].getStatistics() + ")");
				}
			}
		});
		for (int i = 0; i < adaptors.length; i++)
			adaptors[i].join();
	}
}
