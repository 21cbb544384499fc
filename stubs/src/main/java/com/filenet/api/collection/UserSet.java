// Stand-in for the content-engine client API: a set of users.
package com.filenet.api.collection;

import java.util.Iterator;

public interface UserSet
{
	Iterator iterator();
}
