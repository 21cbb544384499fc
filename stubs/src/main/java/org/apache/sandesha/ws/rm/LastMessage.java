/*
 * Stand-in for Sandesha 1's LastMessage (WS-ReliableMessaging 2005/02), which no registry serves:
 * the mark on the last message of a sequence.
 */
package org.apache.sandesha.ws.rm;

public class LastMessage
{
}
