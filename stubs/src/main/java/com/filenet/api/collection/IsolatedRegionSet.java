// Stand-in for the content-engine client API: a set of isolated regions.
package com.filenet.api.collection;

import java.util.Iterator;

public interface IsolatedRegionSet
{
	Iterator iterator();
}
