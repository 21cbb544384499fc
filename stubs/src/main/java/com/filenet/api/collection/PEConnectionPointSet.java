// Stand-in for the content-engine client API: a set of connection points.
package com.filenet.api.collection;

import java.util.Iterator;

public interface PEConnectionPointSet
{
	Iterator iterator();
}
