/*
 * Stand-in for the process engine's broker object FileNet.PE.vworbbroker: ping echoes, the call
 * statistics count and time every call it served, shutdown stops the stand-in engine, and the
 * command operation runs one RPC of a session in the engine (see Engine).
 */
package standin.pe;

import java.util.Arrays;

import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

import filenet.pe.peorb.FileNet_PERPC.PECallStats;
import filenet.pe.peorb.FileNet_PERPC.PERPCPOA;

public class Broker extends PERPCPOA
{
	private PEServer m_server;
	private int[] m_calls = new int[OPERATIONS.length];
	private long[] m_nanos = new long[OPERATIONS.length];

	public Broker(PEServer server)
	{
		m_server = server;
	}

	/** Counts each call served, with its time from reading the request to writing the reply. */
	public OutputStream _invoke(String method, InputStream in, ResponseHandler rh)
	{
		long start = System.nanoTime();
		OutputStream out = super._invoke(method, in, rh);
		int op = Arrays.asList(OPERATIONS).indexOf(method);
		synchronized (this)
		{
			m_calls[op]++;
			m_nanos[op] += System.nanoTime() - start;
		}
		return out;
	}

	public String orb_rpc_ping(String msg)
	{
		return msg;
	}

	public synchronized PECallStats[] orb_rpc_getCallStatistics()
	{
		PECallStats[] stats = new PECallStats[m_calls.length];
		for (int i = 0; i < stats.length; i++)
		{
			double ms = m_nanos[i] / 1e6;
			stats[i] = new PECallStats(m_calls[i], m_calls[i] == 0 ? 0 : ms / m_calls[i], ms / 1000);
		}
		return stats;
	}

	public void orb_rpc_shutdown()
	{
		// stop waits for the running requests, this one included, so it runs on its own thread; it
		// starts after a pause, as the ORB may close the connection before this call's reply is out
		new Thread(() ->
		{
			try
			{
				Thread.sleep(200);
			}
			catch (InterruptedException e)
			{
			}
			m_server.stop();
		}).start();
	}

	public byte[] orb_rpc_command(String rpcName, String sessionToken, byte[] args)
	{
		return m_server.getEngine().command(rpcName, sessionToken, args);
	}
}
