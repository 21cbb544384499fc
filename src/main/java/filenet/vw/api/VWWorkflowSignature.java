package filenet.vw.api;

import java.io.Serializable;

/**
 * The signature of a transferred workflow: its work class and its parameters.
 */
public class VWWorkflowSignature implements Serializable
{
	private static final long serialVersionUID = 464L;
}
