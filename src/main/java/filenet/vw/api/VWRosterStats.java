package filenet.vw.api;

import java.io.Serializable;

/**
 * The statistics of a roster over a period.
 */
public class VWRosterStats implements Serializable
{
	private static final long serialVersionUID = 464L;
}
