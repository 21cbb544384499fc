package filenet.vw.api;

import java.io.Serializable;

/**
 * The definition of a queue.
 */
public class VWQueueDefinition implements Serializable
{
	private static final long serialVersionUID = 464L;
}
