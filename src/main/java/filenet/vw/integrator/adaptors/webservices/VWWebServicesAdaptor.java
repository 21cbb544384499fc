/*
 * Polls a VW work queue for step elements matching a fixed filter and hands each one to
 * WSInvokeOperation when its operation name is "Invoke", or to WSReplyOperation otherwise.
 * Listener settings live in one static WSListenerProperties shared by all adaptor instances.
 * STATIC_INITIALIZER loads it, and the static Get* methods read it, falling back to hard-coded
 * defaults when it is missing or a value fails to parse. The constructor must run before run():
 * for index 1 it builds the reliable-messaging ClientListener that run() starts and later stops.
 * run() logs on with the descriptor's credentials, backs off its polling interval while the queue
 * is empty, and reconnects after any error until done becomes true.
 */
package filenet.vw.integrator.adaptors.webservices;

import filenet.vw.api.VWException;
import filenet.vw.api.VWQueue;
import filenet.vw.api.VWQueueQuery;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWStepElement;
import filenet.vw.base.PathUtils;
import filenet.vw.base.VWXMLWrapper;
import filenet.vw.base.logging.Logger;
import filenet.vw.integrator.base.VWAdaptor;
import filenet.vw.integrator.base.VWResources;
import filenet.vw.server.VWCapsule;
import filenet.ws.listener.axis.rm.WSRMCallback;
import filenet.ws.listener.axis.rm.WSUUIDGenFactory;
import filenet.ws.listener.utils.WSListenerProperties;
import filenet.ws.utils.att.IWSAttSession;
import filenet.ws.utils.jsse.WSJSSE;

import java.net.BindException;

import org.apache.sandesha.SandeshaContext;
import org.apache.sandesha.client.ClientListener;
import org.apache.sandesha.server.Sender;
import org.apache.sandesha.server.SenderWorker;
import org.apache.sandesha.util.PropertyLoader;
import org.apache.sandesha.ws.rm.providers.RMProvider;

public class VWWebServicesAdaptor extends VWAdaptor
{
	// return the specified static constant as a string
	public static String _get_FILE_DATE()		{ return "$Date:   28 Aug 2007 01:27:52  $"; };
	public static String _get_FILE_AUTHOR()		{ return "$Author:   devuser  $"; };

	public static String _get_FILE_REVISION()	{ return "$Revision:   1.42  $"; };
	
	protected static Logger logger = Logger.getLogger("filenet.vw.ComponentIntegrator.WebServices");

	protected static final String g_className = "VWWebServicesAdaptor:";
	/**
	 * Per-instance log source; the constructor appends the queue's string form, so log lines from
	 * several adaptor threads can be told apart.
	 */
	protected String m_className = g_className;
	
	/**
	 * Stays null unless the constructor received index 1; run() starts it before polling and stops
	 * it at shutdown.
	 */
	protected ClientListener rmClientListener = null;

	/**
	 * Shared by every instance and null until STATIC_INITIALIZER assigns it; each getter checks
	 * for null and then returns its default.
	 */
	public static WSListenerProperties gWSListenerProperties = null;
	/**
	 * Loads the properties for the connection point, installs the socket factory built from them,
	 * and registers one callback object on RMProvider, Sender and SenderWorker. Exceptions are
	 * only logged. If instance() itself fails, the field stays null and the next constructor tries
	 * again; a failure after the assignment is not retried.
	 */
	public static void STATIC_INITIALIZER(String connectionPoint)
	{
		try
		{
			gWSListenerProperties = WSListenerProperties.instance(new PathUtils(), connectionPoint);
	
			WSJSSE.installAxisJSSESocketFactory(gWSListenerProperties);
			
			WSRMCallback cb = WSRMCallback.getCallbackInstance();
			RMProvider.setCallback(cb);
			Sender.setCallback(cb);
			SenderWorker.setCallback(cb);

			// Establish the UUID generator factory
			WSUUIDGenFactory.getUUIDGen();
		}
		catch (Exception ex)
		{
			logger.throwing(g_className, "static initializer", ex);
		}
	}

	public VWWebServicesAdaptor(VWQueue queue, String component_descriptor, int index) throws Exception
	{
		super(queue, component_descriptor, index);

		// Make sure WS-Request stuff is initialized statically.
		if (gWSListenerProperties == null)
			STATIC_INITIALIZER(queue.getServiceSession().getConnectionPointName());

		// Fill in the class name.
		m_className = g_className + queue.toString();
		// Called on every construction and again before each step element in run().
		if (gWSListenerProperties != null)
		{
			gWSListenerProperties.WSRMSandeshaSettings();
			if (logger.isFinest()) logger.finest(m_className, "ctor", "finished setting WSRM stuff..");
		}

		// If we are the first thread, we will create the client side listener.
		if (index == 1)
			rmClientListener = new ClientListener(PropertyLoader.getClientSideListenerPort());

	}

	/**
	 * Returns true only for a value equal to "true" ignoring case; a missing key, absent
	 * properties or any throwable gives false.
	 */
	public static boolean GetWSRequestValidateMessages()
	{
		boolean res = false;
		try
		{
			if (gWSListenerProperties != null)
			{
				String s = gWSListenerProperties.getProperty("filenet.ws.request.validate.messages");
				if (s != null)
					res =  new Boolean(s).booleanValue();
			}
		}
		catch (Throwable t)
		{
		}
		return res;
	}
	/**
	 * Interval in milliseconds, 1000 by default; a non-numeric value leaves 1000. run() rereads it
	 * on every reconnect.
	 */
	public static long GetPollingRate()
	{
		long res = 1000;
		try
		{
			if (gWSListenerProperties != null)
			{
				String s = gWSListenerProperties.getProperty("cm.ws.request.polling.interval");
				if (s != null)
					res = Long.parseLong(s);
			}
		}
		catch (Throwable t)
		{
		}
		return res;
	}
	/**
	 * Upper bound for the backoff in run(), 60000 ms by default.
	 */
	public static long GetMaxPollingRate()
	{
		long res = 60000;
		try
		{
			if (gWSListenerProperties != null)
			{
				String s = gWSListenerProperties.getProperty("cm.ws.request.max.polling.interval");
				if (s != null)
					res = Long.parseLong(s);
			}
		}
		catch (Throwable t)
		{
		}
		return res;
	}
	/**
	 * Looks first at the listener property, then at the system property "filenet.ws.num.threads",
	 * then uses "1". For example, an absent property and a system value of "4" return 4. Absent
	 * listener properties or a parse failure return 1.
	 */
	public static long GetConcurentThreads()
	{
		long res = 1;
		try
		{
			if (gWSListenerProperties != null)
			{
				String s = gWSListenerProperties.getProperty("filenet.ws.request.concurrent.threads");
				logger.finest("VWWebServicesAdaptor", "GetConcurrentThreads", s);
				if (s == null)
					s = System.getProperty("filenet.ws.num.threads", "1");
				logger.finest("VWWebServicesAdaptor", "GetConcurrentThreads -- really", s);
				res = Long.parseLong(s);
			}
		}
		catch (Throwable t)
		{
		}
		return res;
	}
	/**
	 * Order must match the values array built in PersistComponentDescriptor, since the two arrays
	 * are paired by position.
	 */
	private static String [] WSRequestPollingPropertyNames = {
		"cm.ws.request.polling.interval",
		"cm.ws.request.max.polling.interval",
		"filenet.ws.request.concurrent.threads"
	};

	/**
	 * Copies polling_rate, max_polling_rate and concurrent_threads from the descriptor XML into
	 * the shared properties, using the same defaults as the getters for missing elements. Values
	 * are not validated, so a non-numeric one is stored and later makes the getters fall back to
	 * their defaults. The lock on the properties object keeps concurrent calls from interleaving.
	 * Any failure, including unparsable XML, is swallowed.
	 */
	public static void PersistComponentDescriptor(String component_descriptor)
	{
		try
		{
			if (gWSListenerProperties != null)
			{
				VWXMLWrapper cdoc = new VWXMLWrapper(component_descriptor);

				// assume defaults.
				String pr = VWXMLWrapper.getNodeValue(cdoc.getRootNode(), "polling_rate");
				if (pr == null)
					pr = "1000";

				String maxpr = VWXMLWrapper.getNodeValue(cdoc.getRootNode(), "max_polling_rate");
				if (maxpr == null)
					maxpr = "60000";
				
				String concurrentThreads = VWXMLWrapper.getNodeValue(cdoc.getRootNode(), "concurrent_threads");
				if (concurrentThreads == null)
					concurrentThreads = "1";

				// then set them
				synchronized(gWSListenerProperties)
				{
					gWSListenerProperties.setProperties(
						WSRequestPollingPropertyNames,
						new String[]
						{
							pr, maxpr, concurrentThreads
						},
						true);
				}
			}
		}
		catch (Throwable t)
		{
		}
	}
	
	/**
	 * The property is in seconds and is converted to milliseconds: "120" gives 120000. A missing
	 * or non-numeric value gives 300000.
	 */
	private static int GetWsTimeout()
	{
		int res = 300000;
		try
		{
			if (gWSListenerProperties != null)
			{
				String s = gWSListenerProperties.getProperty("synchronous.timeout");
				if (s != null)
					res = Integer.parseInt(s) * 1000;
			}
		}
		catch (Exception e)
		{
		}
		return res;
	}

	/**
	 * The property is in hours. The conversion happens after the try, so the default is converted
	 * too: 4 gives 14,400,000 ms and "2" gives 7,200,000.
	 */
	public static long GetWSRequestCacheTimeout()
	{
		long res = 4;
		try
		{
			if (gWSListenerProperties != null)
			{
				String s = gWSListenerProperties.getProperty("filenet.ws.request.cache.timeout");
				if (s != null)
					res = Long.parseLong(s);
			}
		}
		catch (Throwable t)
		{
		}
		res *= 60 * 60 * 1000;
		return res;
	}

	/**
	 * Instantiates the class named by "att.handler" (or the fixed default) by reflection, so it
	 * needs a public no-argument constructor and must implement IWSAttSession. Any failure returns
	 * null, and run() then tries again on the next element because it calls this while wsSession
	 * is still null.
	 */
	private IWSAttSession getWSSession(String username, String password)
	{
		String m_method = "getWSSession:" + username;
		logger.entering(m_className, m_method);
		try
		{
			String handlerClassName = null;
			if (gWSListenerProperties != null)
				handlerClassName = gWSListenerProperties.getProperty("att.handler");
			if (handlerClassName == null)
				handlerClassName = "filenet.vw.idm.trident.WSSession";
			Class handlerClass = Class.forName(handlerClassName);
			IWSAttSession res = (IWSAttSession)handlerClass.newInstance();
			res.setCredentials(username, password);
			return res;
		}
		catch (Throwable t)
		{
		}
		finally
		{
			logger.exiting(m_className, m_method);
		}
		return null;
	}

	/**
	 * Returns the base URL or null; only the invoke path receives it.
	 */
	private static String GetMyListenerURL()
	{
		String m_method = "getMyListenerURL";
		String res = null;
		try
		{
			if (gWSListenerProperties != null)
				res = gWSListenerProperties.getProperty("listener.base.url");
		}
		catch (Exception e)
		{
		}
		if (logger.isFinest()) logger.finest(g_className, "getMyListenerURL", res);
		return res;
	}

	private static String GetTraceFile()
	{
		String m_method = "GetTraceFile";
		String res = null;
		try
		{
			if (gWSListenerProperties != null)
				res = gWSListenerProperties.getProperty("filenet.ws.request.tracefile");
		}
		catch (Exception e)
		{
		}
		
		if (logger.isFinest()) logger.finest(g_className, "GetTraceFile", res);

		return res;
	}

	/**
	 * Size defaults to 5000000; an unparsable value keeps the default.
	 */
	private static long GetTraceFileSize()
	{
		long res = 5000000;
		try
		{
			if (gWSListenerProperties != null)
			{
				String s = gWSListenerProperties.getProperty("filenet.ws.request.tracefilesize");
				if (s != null)
				{
					try 
					{
						res = Long.parseLong(s);
					}
					catch (Exception e) 
					{
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		return res;
	}
	
	/**
	 * Passing "true" as the getProperty default means loaded properties without the key turn
	 * tracing on, while absent properties turn it off.
	 */
	private static boolean GetTraceOption()
	{
		String m_method = "getTraceOption";
		boolean res = false;
		try
		{
			if (gWSListenerProperties != null)
				res = new Boolean(gWSListenerProperties.getProperty("filenet.ws.request.tracing", "true")).booleanValue();
		}
		catch (Exception e)
		{
		}
		if (logger.isFinest()) logger.finest(g_className, "getTraceOption", new Boolean(res).toString());
		return res;
	}
	
	/**
	 * Thread body. The first adaptor sets up Sandesha, then each pass of the outer loop logs on
	 * afresh and alternates between waiting for matching elements and processing them, until done
	 * is set.
	 */
	public void run()
	{
		String m_method = "run";
		logger.entering(m_className, "run");

		// callTime and callCount is defined in VWAdaptor
		String filter = "(F_OperationId = 39 or F_OperationId = 41) and F_WsStatus = 0";
		
		try
		{
			m_status = VWResources.VWS_ADAPTOR_RUN_STARTING.toString(m_id, getLocaleDateStringNow());
	
			// Initialize state info.
			long polling_rate = GetPollingRate();
			// Target the rate returns to when work is found; a value of 0 also turns the backoff
			// off.
			long initial_polling_rate = polling_rate;
	
			// set thread alive state to true and reset stats so that we can start
			done = false;
			startTime = System.currentTimeMillis(); // for thread statistics
			callTime = 0.0;
			callCount = 0;

			// Throws into the outer catch, which records the stopped status, so the polling loop
			// never starts.
			if (component_descriptor_doc == null)
			{
				throw new VWException("vw.integrator.base.NoComponentDescriptor", "Unable to obtain valid component descriptor for {0}.", m_id);
			}
		
			// Get the needed component descriptor elements.
			String username = VWXMLWrapper.getNodeValue(component_descriptor_doc.getRootNode(), "jaas_username");
			String password = VWXMLWrapper.getNodeValue(component_descriptor_doc.getRootNode(), "jaas_password");
			VWCapsule capsule = new VWCapsule();
			capsule.setString(password);	// seal
			password = capsule.getString();		// and unseal the password
			String routerurl =	VWXMLWrapper.getNodeValue(component_descriptor_doc.getRootNode(), "routerurl");

			// If we are the first thread, initialize & start the Sandesha client first..
			// we'll shut it down after we terminate later.
			if (m_index == 1 && rmClientListener != null)
			{
				// The listener is started before SandeshaContext.init. A BindException gets its
				// own message naming the configured client port. Both rethrown VWExceptions end
				// run() through the outer catch.
				try
				{
					rmClientListener.start();
					SandeshaContext.init(true);
				}
				catch (BindException be)
				{
					VWException ee = new VWException("vw.integrator.base.FailedStartRMClientListener", "Failed to establish connection to the Reliable Messaging client listener port {0}: {1}.",
						Integer.toString(PropertyLoader.getClientSideListenerPort()),
						be.getMessage());
					ee.setCause(be);
					throw ee;
				}
				catch (Exception e2)
				{
					VWException ee = new VWException("vw.integrator.base.FailedToInitalizedSandesha", "Failed to initialized Sandesha for Reliable Messaging: {0}.",
					e2.getMessage());
					ee.setCause(e2);
					throw ee;
				}
			}
	
			// Declared outside the loops so the shutdown code can abort leftover elements, log off
			// and close the WS session.
			VWSession session = null;
			IWSAttSession wsSession = null;
			VWQueueQuery queue_query = null;
			while (!done)
			{
				try
				{
					// Any previous session is logged off before reconnecting, and errors there are
					// ignored so the new logon still happens.
					if (session != null)
					{
						try
						{
							session.logoff();
						}
						catch (Exception le)
						{
						}
						session = null;
					}
					session = new VWSession(username, password, routerurl);
					VWQueue queue = session.getQueue(m_queueName);
					queue.setBufferSize(1);
					// Settings are reread only here, so a change stored by
					// PersistComponentDescriptor takes effect when this loop runs again, which
					// happens only after an error.
					polling_rate = GetPollingRate();
					initial_polling_rate = polling_rate;
					int wsTimeout = GetWsTimeout();
					long max_polling_rate = GetMaxPollingRate();
					// Increment in milliseconds, 15000 unless the descriptor supplies a parsable
					// polling_increment.
					int polling_increment = 15000;
					String pollingIncr = VWXMLWrapper.getNodeValue(component_descriptor_doc.getRootNode(), "polling_increment");
					if (pollingIncr != null)
					{
						try 
						{
							polling_increment = Integer.parseInt(pollingIncr);
						}
						catch (Exception e) 
						{
						}
					}
					
					// The inner loops leave only when done is set or something throws. A throw
					// sends control to the Throwable catch below and so to a reconnect.
					while (!done)
					{
						while (!done)
						{
							queue_query = null;
							if (logger.isFinest()) logger.finest(m_className, "run", "New loop, filter=" + filter);
							// A new query is built on each poll, so elements queued since the last
							// poll are seen.
							queue_query = queue.createQuery(null, null, null, 16, filter, null, 5);
							if (queue_query.hasNext())
							{
								polling_rate = initial_polling_rate;	// get back to 100%
								if (logger.isFinest()) logger.finest(m_className, "run", "Got work!");
								break;
							}

							// end of the list, we'll check again in x ms.
							if (initial_polling_rate != 0)
							{
								// Backoff with 1000 initial, 15000 increment and 60000 max gives
								// waits of 16000, 31000, 46000, 61000, then 60000. The clamp
								// applies only once the rate already exceeds the max, so one wait
								// can overshoot by up to one increment. With an initial rate of 0
								// the rate stays 0.
								if (polling_rate < max_polling_rate)
									polling_rate += polling_increment;
								else
									polling_rate = max_polling_rate;
							}
							if (logger.isFinest()) logger.finest(m_className, "run", "end of list, next polling_rate=" + Long.toString(polling_rate) + "ms");
							m_status = VWResources.VWS_ADAPTOR_RUN_WAITING.toString(new Object[]{m_id, new Long(polling_rate), getLocaleDateStringNow()});
							// wait needs the monitor of this. A notify on this object ends the
							// wait early, and wait(0) waits until notified, so a zero polling
							// interval polls again only on a notify.
							synchronized (this)
							{
								this.wait(polling_rate);
							}
						}

						// Reached only after a poll found work; drains that query before polling
						// again.
						if (!done && queue_query != null)
						{
							while (queue_query.hasNext())
							{
								// Per-element catch: a failing element is logged and the loop
								// moves on to the next.
								try
								{
									long tempCallTime = System.currentTimeMillis();
									VWStepElement se = (VWStepElement) queue_query.next();
									String opName = se.getOperationName();
									String wobId = se.getWorkObjectNumber();
									String workflowName = se.getWorkflowName();
									final String tId = new StringBuffer(opName).append(" wobNum=").
									append(wobId).append(", workflowName=").append(workflowName).
									toString();
									m_status = VWResources.VWS_WSADAPTOR_RUN_PROCESSINGSE.toString(new Object[]{m_id, opName, wobId, workflowName, getLocaleDateStringNow()});
									if (logger.isFinest()) logger.finest(m_className, "run", m_status);

									// Make sure the WS-RM stuff is up to date always
									if (gWSListenerProperties != null)
										gWSListenerProperties.WSRMSandeshaSettings();

									// Created once and kept across reconnects of the VW session;
									// it is closed only during shutdown.
									if (wsSession == null)
										wsSession = getWSSession(username, password);

									// Multi thread it or one by one..
									String wsThread = null;
									if (wsThread != null && wsThread.equals("1") == false)
									{
										final VWSession fSession = session;
										final IWSAttSession fWsSession = wsSession;
										Thread t = new Thread(
											new Runnable()
												{
													public void run()
													{
														try
														{
															if (opName.equals("Invoke"))
															{
																WSInvokeOperation wsOp = new WSInvokeOperation(
																fSession, fWsSession,
																wsTimeout,
																GetTraceOption(), GetTraceFile(), GetTraceFileSize(), GetWSRequestCacheTimeout(), GetMyListenerURL(),
																GetWSRequestValidateMessages(), m_index);
																wsOp.invoke(se);
															}
															else
															{
																WSReplyOperation wsOp = new WSReplyOperation(fSession, fWsSession, wsTimeout,
																GetTraceOption(), GetTraceFile(), GetTraceFileSize(), GetWSRequestCacheTimeout(),
																GetWSRequestValidateMessages(), m_index);
																wsOp.reply(se);
															}
														 	
														 	m_status = VWResources.VWS_WSADAPTOR_RUN_PROCESSINGSEOK.toString(new Object[]{m_id, opName, wobId, workflowName, getLocaleDateStringNow()});
															logger.info(m_className, m_method, m_status);
														}
														catch (Exception e)
														{
															m_status = VWResources.VWS_WSADAPTOR_RUN_PROCESSINGSE_EX.toString(new Object[]{m_id, opName, wobId, workflowName, getLocaleDateStringNow(), VWException.DescribeThrowableAndItsCause(e)});
															logger.severe(m_className, m_method, m_status);
														}
														synchronized (statsSyncObj)
														{
															callTime += System.currentTimeMillis() - tempCallTime;
															callCount++;
														}
													}
												}
											);
										t.setName(tId);
										t.start();
									}
									else
									{
										try
										{
											// Trace, cache and validation settings are read anew
											// for every element, so property changes apply without
											// a reconnect.
											if (opName.equals("Invoke"))
											{
												WSInvokeOperation wsOp = new WSInvokeOperation(
												session, wsSession,
												wsTimeout,
												GetTraceOption(), GetTraceFile(), GetTraceFileSize(), 
												GetWSRequestCacheTimeout(), GetMyListenerURL(),
												GetWSRequestValidateMessages(), m_index);
												wsOp.invoke(se);
											}
											else
											{
												WSReplyOperation wsOp = new WSReplyOperation(session, wsSession, wsTimeout,
												GetTraceOption(), GetTraceFile(), GetTraceFileSize(), GetWSRequestCacheTimeout(), 
												GetWSRequestValidateMessages(), m_index);
												wsOp.reply(se);
											}
										 	
										 	m_status = VWResources.VWS_WSADAPTOR_RUN_PROCESSINGSEOK.toString(new Object[]{m_id, opName, wobId, workflowName, getLocaleDateStringNow()});
											logger.info(m_className, m_method, m_status);
										}
										catch (Exception e)
										{
											m_status = VWResources.VWS_WSADAPTOR_RUN_PROCESSINGSE_EX.toString(new Object[]{m_id, opName, wobId, workflowName, getLocaleDateStringNow(), VWException.DescribeThrowableAndItsCause(e)});
											logger.severe(m_className, m_method, m_status);
										}
									
										// Sits outside the try, so successful and failed elements
										// are both counted. It is guarded by statsSyncObj, the
										// lock for the shared statistics: an element taking 250 ms
										// adds 250 to callTime and 1 to callCount.
										synchronized (statsSyncObj)
										{
											callTime += System.currentTimeMillis() - tempCallTime;
											callCount++;
										}
									}
								}
								catch (Exception e) 
								{
									logger.throwing(m_className, m_method, e);
								}
							}
						}
						
						}
				}
				catch (Throwable e)
				{
					// Catches failures from logon, queue lookup or querying, including an
					// interrupt during the poll wait. The thread then waits below and reconnects.
					logger.throwing("filenet.vw.integrator.base.VWAdaptor", "run", e);
				}
				// Uses the last polling_rate before reconnecting. An InterruptedException here
				// escapes to the outer catch and ends the thread.
				if (!done)
				{
					m_status = VWResources.VWS_ADAPTOR_RUN_WAITING.toString(new Object[]{m_id, new Long(polling_rate), getLocaleDateStringNow()});
					synchronized (this)
					{
						this.wait(polling_rate);
					}
				}
			}

			// Shutdown the RM client listener if we started the client listener..
			if (rmClientListener != null)
				rmClientListener.stop();

			WSRequestOperation.ClearWSDLCache();
			if (logger.isFinest()) logger.finest(m_className, "run", "time to get out..");
			
			// Elements fetched but not processed in the last query are aborted one by one; errors
			// are ignored so the logoff and close below still run.
			if (queue_query != null)
			{
				try
				{
					while (queue_query.hasNext())
					{
						VWStepElement se = (VWStepElement) queue_query.next();
						se.doAbort();
					}
				}
				catch (Exception qe)
				{
				}
			}
			if (session != null)
			{
				try
				{
					session.logoff();
				}
				catch (Exception se)
				{
				}
			}
			if (wsSession != null)
			{
				try
				{
					wsSession.close();
				}
				catch (Exception wse)
				{
				}
			}
			

			if (logger.isFinest()) logger.finer(m_className, "run", Thread.currentThread() + " - has shut down.");

		}
		catch (Exception e)
		{
			// Reached for a missing descriptor, a Sandesha start failure or an interrupted retry
			// wait. The status keeps the previous status text inside the stopped message.
			String cause = VWException.DescribeThrowableAndItsCause(e);
			String s = VWResources.VWS_ADAPTOR_RUN_STOPPED_WITH_EX.toString(new Object[]{m_id, cause, m_status});
			m_status = s;
 			logger.throwing(m_className, m_method, e);
			logger.severe(m_className, m_method, s);
		}
		// Set on both the normal and the exception exit, so the adaptor reports as stopped either
		// way.
		done = true;
		logger.exiting(m_className, m_method);
	}
}
