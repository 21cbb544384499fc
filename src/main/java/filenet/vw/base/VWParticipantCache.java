package filenet.vw.base;

import filenet.vw.api.VWParticipant;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Participants already fetched, by domain and name.
 */
public class VWParticipantCache
{
	private Hashtable m_participants = new Hashtable();

	public VWParticipantCache()
	{
	}

	private static String key(String domain, String name)
	{
		return (domain == null ? "" : domain) + "\t" + name;
	}

	/**
	 * Puts the cached participant of each name into the same slot of results; each name not in
	 * the cache leaves its slot null and is added to listToFetch, in slot order.
	 */
	public synchronized void checkNames(String domain, String[] names, VWParticipant[] results, Vector listToFetch)
	{
		for (int i = 0; i < names.length; i++)
		{
			results[i] = (VWParticipant)m_participants.get(key(domain, names[i]));
			if (results[i] == null)
				listToFetch.add(names[i]);
		}
	}

	public synchronized void put(String domain, String name, VWParticipant participant)
	{
		if (name != null && participant != null)
			m_participants.put(key(domain, name), participant);
	}
}
