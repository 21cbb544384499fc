// Stand-in for the content-engine client API: an object store (a library of documents).
package com.filenet.api.core;

import com.filenet.api.collection.DocumentSet;

public interface ObjectStore
{
	String get_Name();

	/** Every version of every document stored in it. */
	DocumentSet get_Documents();
}
