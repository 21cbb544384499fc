/*
 * Stand-in for Sandesha 1's CreateSequence (WS-ReliableMessaging 2005/02), which no registry serves:
 * the request for a new sequence.
 */
package org.apache.sandesha.ws.rm;

public class CreateSequence
{
}
