/*
 * Stand-in for Sandesha 1's Identifier (WS-ReliableMessaging 2005/02), which no registry serves:
 * a sequence identifier, as the URI it is written as.
 */
package org.apache.sandesha.ws.rm;


import org.apache.axis.types.URI;

public class Identifier extends URI
{
	public Identifier(String id) throws MalformedURIException
	{
		super(id);
	}
}
