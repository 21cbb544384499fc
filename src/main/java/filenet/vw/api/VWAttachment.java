package filenet.vw.api;

import java.io.Serializable;

/**
 * An attachment value of a work object or workflow.
 */
public class VWAttachment implements Serializable
{
	private static final long serialVersionUID = 464L;

	private int m_type = 0;
	private String m_id = null;
	private String m_libraryName = null;
	private String m_version = null;

	/**
	 * The kind of the attachment (3: a document of a library, 5: a file or URL named by its id).
	 */
	public int getType()
	{
		return m_type;
	}

	public void setType(int type)
	{
		m_type = type;
	}

	/**
	 * The id of the attached item: a document id, a file or a URL, by type.
	 */
	public String getId()
	{
		return m_id;
	}

	public void setId(String id)
	{
		m_id = id;
	}

	/**
	 * The library of a document attachment.
	 */
	public String getLibraryName()
	{
		return m_libraryName;
	}

	public void setLibraryName(String libraryName)
	{
		m_libraryName = libraryName;
	}

	/**
	 * The version of a document attachment.
	 */
	public String getVersion()
	{
		return m_version;
	}

	public void setVersion(String version)
	{
		m_version = version;
	}
}
