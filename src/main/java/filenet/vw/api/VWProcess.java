package filenet.vw.api;

import java.io.Serializable;

/**
 * A workflow process (a running workflow and its milestones).
 */
public class VWProcess implements Serializable
{
	private static final long serialVersionUID = 464L;
}
