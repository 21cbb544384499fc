package filenet.vw.server;

import java.io.Serializable;

/**
 * The position a query resumes from when it fetches its next batch.
 */
public class VWWorkRecord implements Serializable
{
	private static final long serialVersionUID = 464L;
}
