// Stand-in for the content-engine client API: a set of object stores.
package com.filenet.api.collection;

import java.util.Iterator;

public interface ObjectStoreSet
{
	Iterator iterator();
}
