// Stand-in for the content-engine client API: the property cache of an object.
package com.filenet.api.property;

public interface Properties
{
	byte[] getBinaryValue(String name);

	String getStringValue(String name);

	Integer getInteger32Value(String name);

	/** A byte[] value is stored as binary, any other as its text; null removes the property. */
	void putValue(String name, Object value);
}
