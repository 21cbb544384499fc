/*
 * Stand-in for Sandesha 1's storage manager interface: the sequences one side of the exchange
 * knows, the message numbers received on each, and the messages waiting to be handed on in order.
 */
package org.apache.sandesha;

public interface IStorageManager
{
	public void init();

	/**
	 * Opens a new sequence and returns its identifier.
	 */
	public String createSequence();

	public boolean isSequence(String seqId);

	/**
	 * Records message number msgNumber of the sequence (and, on the service side, keeps the message
	 * to be handed on in order). Returns false when that number was received before.
	 */
	public boolean addMessage(String seqId, long msgNumber, RMMessageContext message);

	/**
	 * The received message numbers of the sequence as {lower, upper} ranges, lowest first.
	 */
	public long[][] getAcknowledgementRanges(String seqId);

	/**
	 * Marks the sequence terminated; it is dropped once every message received on it is handed on.
	 */
	public void terminateSequence(String seqId);

	/**
	 * Waits for the next message that is due in the order of its sequence and takes it.
	 */
	public RMMessageContext nextMessageToInvoke() throws InterruptedException;
}
