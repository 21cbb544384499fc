package filenet.vw.apps.taskman.wfservices;

import filenet.vw.server.ConfigUtils;

/**
 * A language configured on the Process Engine, as ConfigUtils reads and writes it.
 */
public class PELanguageInfo implements Cloneable
{
	private ConfigUtils.LanguageInfo m_info = null;

	public PELanguageInfo(ConfigUtils.LanguageInfo info)
	{
		m_info = info;
	}

	public Object clone()
	{
		return new PELanguageInfo((ConfigUtils.LanguageInfo)m_info.clone());
	}

	public ConfigUtils.LanguageInfo getLanguageInfo()
	{
		return m_info;
	}

	public String getLocaleName()
	{
		return m_info.name;
	}
}
