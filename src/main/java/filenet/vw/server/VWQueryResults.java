package filenet.vw.server;

import java.io.Serializable;

/**
 * One batch of the results of a queue, roster or log query.
 */
public class VWQueryResults implements Serializable
{
	private static final long serialVersionUID = 464L;
}
