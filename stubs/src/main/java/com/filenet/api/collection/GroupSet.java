// Stand-in for the content-engine client API: a set of groups.
package com.filenet.api.collection;

import java.util.Iterator;

public interface GroupSet
{
	Iterator iterator();
}
