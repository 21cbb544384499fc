/*
 * Stand-in for Sandesha 1's storage: sequences, received message numbers and the messages waiting
 * to be invoked, kept in memory.
 */
package org.apache.sandesha.storage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

import org.apache.sandesha.IStorageManager;
import org.apache.sandesha.RMMessageContext;

public class MemoryStorageManager implements IStorageManager
{
	private static class SequenceEntry
	{
		TreeSet m_received = new TreeSet();
		TreeMap m_pending = new TreeMap();
		long m_nextToInvoke = 1;
		boolean m_terminated = false;
	}

	private final boolean m_keepMessages;
	private final Map m_sequences = new HashMap();

	/**
	 * @param keepMessages true on the service side, where received messages wait to be invoked.
	 */
	public MemoryStorageManager(boolean keepMessages)
	{
		m_keepMessages = keepMessages;
	}

	public void init()
	{
	}

	public synchronized String createSequence()
	{
		String seqId = "urn:uuid:" + UUID.randomUUID();
		m_sequences.put(seqId, new SequenceEntry());
		return seqId;
	}

	public synchronized boolean isSequence(String seqId)
	{
		SequenceEntry entry = (SequenceEntry)m_sequences.get(seqId);
		return entry != null && !entry.m_terminated;
	}

	public synchronized boolean addMessage(String seqId, long msgNumber, RMMessageContext message)
	{
		SequenceEntry entry = (SequenceEntry)m_sequences.get(seqId);
		if (entry == null)
		{
			// the client side learns the service's sequences from the messages on them
			entry = new SequenceEntry();
			m_sequences.put(seqId, entry);
		}
		if (!entry.m_received.add(Long.valueOf(msgNumber)))
			return false;
		if (m_keepMessages)
		{
			entry.m_pending.put(Long.valueOf(msgNumber), message);
			notifyAll();
		}
		return true;
	}

	public synchronized long[][] getAcknowledgementRanges(String seqId)
	{
		List ranges = new ArrayList();
		SequenceEntry entry = (SequenceEntry)m_sequences.get(seqId);
		if (entry != null)
		{
			long[] range = null;
			for (Iterator it = entry.m_received.iterator(); it.hasNext();)
			{
				long n = ((Long)it.next()).longValue();
				if (range != null && range[1] + 1 == n)
					range[1] = n;
				else
					ranges.add(range = new long[] { n, n });
			}
		}
		return (long[][])ranges.toArray(new long[ranges.size()][]);
	}

	public synchronized void terminateSequence(String seqId)
	{
		SequenceEntry entry = (SequenceEntry)m_sequences.get(seqId);
		if (entry != null)
		{
			entry.m_terminated = true;
			if (entry.m_pending.isEmpty())
				m_sequences.remove(seqId);
		}
	}

	public synchronized RMMessageContext nextMessageToInvoke() throws InterruptedException
	{
		while (true)
		{
			for (Iterator it = m_sequences.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry e = (Map.Entry)it.next();
				SequenceEntry entry = (SequenceEntry)e.getValue();
				RMMessageContext next = (RMMessageContext)entry.m_pending.remove(Long.valueOf(entry.m_nextToInvoke));
				if (next != null)
				{
					entry.m_nextToInvoke++;
					if (entry.m_terminated && entry.m_pending.isEmpty())
						it.remove();
					return next;
				}
			}
			wait();
		}
	}
}
