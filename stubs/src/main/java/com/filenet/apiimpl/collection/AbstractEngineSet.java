// Stand-in for the content-engine client API: the list behind every set the engine returns.
package com.filenet.apiimpl.collection;

import com.filenet.api.collection.DocumentSet;
import com.filenet.api.collection.GroupSet;
import com.filenet.api.collection.IsolatedRegionSet;
import com.filenet.api.collection.ObjectStoreSet;
import com.filenet.api.collection.PEConnectionPointSet;
import com.filenet.api.collection.RealmSet;
import com.filenet.api.collection.UserSet;

import java.util.Iterator;
import java.util.List;

/**
 * All elements are held in memory at once, while the content engine API fetches the pages of its
 * sets as they are iterated.
 */
public class AbstractEngineSet implements RealmSet, UserSet, GroupSet, IsolatedRegionSet, PEConnectionPointSet, ObjectStoreSet, DocumentSet
{
	private final List m_list;

	public AbstractEngineSet(List list)
	{
		m_list = list;
	}

	public List getList()
	{
		return m_list;
	}

	public Iterator iterator()
	{
		return m_list.iterator();
	}
}
