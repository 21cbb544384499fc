package filenet.vw.api;

import java.io.Serializable;
import java.util.Date;

/**
 * The signature of a transferred workflow: its work class, when it was transferred, the id of the
 * workspace (transfer) it was stored in, its partner links and whether it has a port type of its
 * own (an inbound partner link).
 */
public class VWWorkflowSignature implements Serializable
{
	private static final long serialVersionUID = 464L;

	private String m_name = null;
	private Date m_transferDateTime = null;
	private int m_workspaceId = 0;
	private String[] m_partnerlinkNames = null;
	private boolean m_bHasMyPortType = false;
	private boolean m_bVersionAgnostic = false;
	private String m_version = null;

	public VWWorkflowSignature(String name, Date transferDateTime, int workspaceId, String[] partnerlinkNames, boolean bHasMyPortType,
		boolean bVersionAgnostic)
	{
		m_name = name;
		m_transferDateTime = transferDateTime;
		m_workspaceId = workspaceId;
		m_partnerlinkNames = partnerlinkNames;
		m_bHasMyPortType = bHasMyPortType;
		m_bVersionAgnostic = bVersionAgnostic;
	}

	/**
	 * The signature of a transfer whose workflow the engine identifies by the version.
	 */
	public VWWorkflowSignature(String name, Date transferDateTime, int workspaceId, String[] partnerlinkNames, boolean bHasMyPortType,
		boolean bVersionAgnostic, String version)
	{
		this(name, transferDateTime, workspaceId, partnerlinkNames, bHasMyPortType, bVersionAgnostic);
		m_version = version;
	}

	/**
	 * The version of the transferred workflow ("~1" and it names the workflow to the engine).
	 */
	public String getVersion()
	{
		return m_version;
	}

	public String getName()
	{
		return m_name;
	}

	public Date getTransferDateTime()
	{
		return m_transferDateTime;
	}

	public int getWorkspaceId()
	{
		return m_workspaceId;
	}

	public String[] getPartnerlinkNames()
	{
		return m_partnerlinkNames;
	}

	public boolean getHasMyPortType()
	{
		return m_bHasMyPortType;
	}

	/**
	 * Whether the workflow's web services are addressed without its workspace id.
	 */
	public boolean getVersionAgnostic()
	{
		return m_bVersionAgnostic;
	}
}
