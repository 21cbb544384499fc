// Stand-in for the content-engine client API: a set of realms.
package com.filenet.api.collection;

import java.util.Iterator;

public interface RealmSet
{
	Iterator iterator();
}
