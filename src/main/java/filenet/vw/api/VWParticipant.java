package filenet.vw.api;

import java.io.Serializable;

/**
 * A user or group as a participant of a workflow.
 */
public class VWParticipant implements Serializable
{
	private static final long serialVersionUID = 464L;
}
