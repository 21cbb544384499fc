package filenet.vw.toolkit.utils.ws;

import filenet.vw.api.VWWorkflowSignature;

/**
 * A workflow exposed as a web service, to be published: its signature and the listener's endpoint
 * of its web services.
 */
public class VWWSWorkflow
{
	private VWWorkflowSignature m_signature = null;
	private String m_endpointURL = null;

	public VWWSWorkflow(VWWorkflowSignature signature, String endpointURL)
	{
		m_signature = signature;
		m_endpointURL = endpointURL;
	}

	public String getName()
	{
		return m_signature.getName();
	}

	public VWWorkflowSignature getSignature()
	{
		return m_signature;
	}

	public String getEndpointURL()
	{
		return m_endpointURL;
	}

	public String toString()
	{
		return getName();
	}
}
