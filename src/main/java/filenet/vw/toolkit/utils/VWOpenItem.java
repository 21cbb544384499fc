package filenet.vw.toolkit.utils;

import filenet.vw.api.VWCreateLiveWOResult;
import filenet.vw.api.VWException;
import filenet.vw.api.VWStepProcessorInfo;
import filenet.vw.base.VWString;
import filenet.vw.toolkit.utils.dialog.VWMessageDialog;

import java.awt.Component;

/**
 * Opens work items for a tool. A launch creates a work object of the transferred workflow version
 * on the engine and hands it to the launch step processor, whose location in the product's own web
 * application is named to the user.
 */
public class VWOpenItem
{
	private static final VWString s_launched = new VWString("vw.toolkit.utils.VWOpenItem.launched",
		"The work object {0} was created and handed to the launch step processor {1} ({2}).");

	private VWSessionInfo m_sessionInfo = null;

	public VWOpenItem(VWSessionInfo sessionInfo)
	{
		m_sessionInfo = sessionInfo;
	}

	public void releaseReferences()
	{
		m_sessionInfo = null;
	}

	/**
	 * Launches the workflow version with the step processor. The main attachment, when given, is
	 * the document the launch opens with; the work object is returned by its number.
	 */
	public String openLaunchStepProcessor(VWStepProcessorInfo stepProcessor, String vwVersion, String queryString, String mainAttachmentDocId) throws VWException
	{
		if (stepProcessor == null)
			throw new VWException("vw.toolkit.utils.VWOpenItem.NoStepProcessor", "No step processor was returned.");
		VWCreateLiveWOResult[] results = m_sessionInfo.getSession().createLiveWorkObject(null, null, "~1" + vwVersion, 0);
		String number = results[0].getWorkObjectNumber();
		Object location = stepProcessor.getLocations() == null ? null : stepProcessor.getLocations().get(Integer.valueOf(VWSessionInfo.P8_WEB_APP_ID));
		StringBuffer url = new StringBuffer(String.valueOf(location)).append("?wobNum=").append(number);
		if (queryString != null && queryString.length() > 0)
			url.append('&').append(queryString);
		if (mainAttachmentDocId != null && mainAttachmentDocId.length() > 0)
			url.append("&attachment=").append(mainAttachmentDocId);
		Component parent = m_sessionInfo.getParentContainer();
		VWMessageDialog.showOptionDialog(parent, s_launched.toString(number, stepProcessor.getName(), url.toString()), stepProcessor.getName(), 2);
		return number;
	}
}
