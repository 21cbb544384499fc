package filenet.vw.apps.taskman.wfservices;

import filenet.vw.apps.taskman.VWTaskUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * The operating system users that stand for the engine's internal database users (f_sw, f_maint),
 * read from FnswLoc/sd/pso_names ("internal=os user" lines).
 */
public class VWFNPSOHelper
{
	private VWWorkflowServicesNode m_node = null;
	private HashMap m_psoNames = new HashMap();

	public VWFNPSOHelper(VWWorkflowServicesNode node)
	{
		m_node = node;
	}

	public void refresh() throws Exception
	{
		String fnswLocDir = VWTaskUtil.removeTrailingSlash(m_node.getProperty("TaskManager.ProcessService.FnswLoc"));
		Properties names = new Properties();
		try (FileInputStream in = new FileInputStream(fnswLocDir + File.separator + "sd" + File.separator + "pso_names"))
		{
			names.load(in);
		}
		m_psoNames = new HashMap(names);
	}

	public HashMap getPSONames()
	{
		return m_psoNames;
	}
}
