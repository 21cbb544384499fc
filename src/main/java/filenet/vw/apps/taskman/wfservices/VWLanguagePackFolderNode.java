/*
 * Keeps one child node per locale name from the service node's PEConfigUtil and rebuilds the list
 * from scratch on each refresh.
 */
package filenet.vw.apps.taskman.wfservices;

import filenet.vw.apps.taskman.VWTaskBaseNode;
import filenet.vw.apps.taskman.VWTaskFolderNode;
import filenet.vw.apps.taskman.wfservices.resources.VWResource;

import java.util.Arrays;

/**
 * The languages configured on the Process Engine, one child node each.
 */
public class VWLanguagePackFolderNode extends VWTaskFolderNode
{
	private VWWorkflowServicesNode m_serviceNode = null;

	public VWLanguagePackFolderNode(VWWorkflowServicesNode serviceNode) throws Exception
	{
		super(VWResource.LanguagePacks, serviceNode.getPropertyFilePath());
		m_serviceNode = serviceNode;
	}

	/**
	 * Lists the languages of the configuration last read.
	 */
	public void refresh()
	{
		VWTaskBaseNode[] children = getChildNodes();
		for (int i = 0; i < children.length; i++)
			children[i].delete();
		String[] names = m_serviceNode.getPEConfigUtil().getLocaleNames();
		// Sorted in String order, whatever order the configuration gives.
		Arrays.sort(names);
		for (int i = 0; i < names.length; i++)
			add(new VWTaskBaseNode(names[i], 0));
		// The table panel is redrawn after the children change.
		getContentPane().getTablePanel().refresh();
	}
}
