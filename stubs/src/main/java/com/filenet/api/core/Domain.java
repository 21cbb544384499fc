// Stand-in for the content-engine client API: the content engine's domain with its isolated regions, connection points and object stores.
package com.filenet.api.core;

import com.filenet.api.collection.IsolatedRegionSet;
import com.filenet.api.collection.ObjectStoreSet;
import com.filenet.api.collection.PEConnectionPointSet;

public interface Domain
{
	PEConnectionPointSet get_PEConnectionPoints();

	IsolatedRegionSet get_IsolatedRegions();

	ObjectStoreSet get_ObjectStores();
}
