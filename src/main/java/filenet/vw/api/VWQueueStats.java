package filenet.vw.api;

import java.io.Serializable;

/**
 * The statistics of a queue over a period.
 */
public class VWQueueStats implements Serializable
{
	private static final long serialVersionUID = 464L;
}
