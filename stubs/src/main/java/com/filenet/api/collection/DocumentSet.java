// Stand-in for the content-engine client API: a set of documents.
package com.filenet.api.collection;

import java.util.Iterator;

public interface DocumentSet
{
	Iterator iterator();
}
