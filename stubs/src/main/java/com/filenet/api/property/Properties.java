// Stand-in for the content-engine client API: the property cache of an object.
package com.filenet.api.property;

public interface Properties
{
	byte[] getBinaryValue(String name);
}
