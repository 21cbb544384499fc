package filenet.vw.api;

import java.io.Serializable;

/**
 * An attachment value of a work object or workflow.
 */
public class VWAttachment implements Serializable
{
	private static final long serialVersionUID = 464L;
}
