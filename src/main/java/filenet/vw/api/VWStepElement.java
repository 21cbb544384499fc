package filenet.vw.api;

import filenet.vw.server.IPECommands;
import filenet.vw.server.VWField;
import filenet.vw.server.VWWorkObjectID;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * A work object waiting at a step, as a queue query fetches it: the work object, its workflow,
 * the step with its operation, attributes and parameters (with the values of the workflow fields
 * of the same names), the step's partner link for a web-service step, and the work object's field
 * values, among them the system fields F_WobNum, F_StepName, F_OperationId and F_WsStatus.
 * <p>
 * Values set are written back with doSave (the element stays at its step) or doDispatch (the step
 * is completed and the work object goes on); doAbort gives the element up unchanged.
 */
public class VWStepElement implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String m_wobNum = null;
	private String m_workflowName = null;
	private String m_stepName = null;
	private String m_operationName = null;
	private String m_queueName = null;
	private Hashtable m_attributes = null;
	private VWParameterDefinition[] m_parameters = null;
	private VWPartnerLinkDefinition m_partnerLink = null;
	private Hashtable m_fields = null;
	private Hashtable m_changed = new Hashtable();
	private transient VWSession m_session = null;

	public VWStepElement(String wobNum, String workflowName, String stepName, String operationName, String queueName, Hashtable attributes,
		VWParameterDefinition[] parameters, VWPartnerLinkDefinition partnerLink, Hashtable fields)
	{
		m_wobNum = wobNum;
		m_workflowName = workflowName;
		m_stepName = stepName;
		m_operationName = operationName;
		m_queueName = queueName;
		m_attributes = attributes;
		m_parameters = parameters;
		m_partnerLink = partnerLink;
		m_fields = fields;
	}

	/**
	 * The session the element was fetched with, through which it is written back.
	 */
	void setSession(VWSession session)
	{
		m_session = session;
	}

	public String getWorkObjectNumber()
	{
		return m_wobNum;
	}

	public String getWorkflowName()
	{
		return m_workflowName;
	}

	public String getStepName()
	{
		return m_stepName;
	}

	/**
	 * The operation the step asks of its queue's processor, e.g. "Invoke" or "Reply".
	 */
	public String getOperationName()
	{
		return m_operationName;
	}

	public Object getStepAttribute(String name)
	{
		return m_attributes.get(name);
	}

	public VWParameterDefinition[] getParameters()
	{
		return m_parameters;
	}

	public VWPartnerLinkDefinition getPartnerLink()
	{
		return m_partnerLink;
	}

	public Object getFieldValue(String name)
	{
		return m_fields.get(name);
	}

	/**
	 * Sets the value of a field of the work object, written back when the element is saved or
	 * dispatched.
	 */
	public void setFieldValue(String name, Object value)
	{
		m_changed.put(name, new Object[] { value });
		if (value == null)
			m_fields.remove(name);
		else
			m_fields.put(name, value);
	}

	/**
	 * Sets the value of the step's parameter of that name, and so of its workflow field.
	 */
	public void setParameterValue(String name, Object value) throws VWException
	{
		for (int i = 0; i < m_parameters.length; i++)
			if (m_parameters[i].getName().equals(name))
			{
				m_parameters[i].setValue(value);
				setFieldValue(name, value);
				return;
			}
		throw new VWException("vw.api.VWStepElement.NoParameter", "The step {0} has no parameter {1}.", m_stepName, name);
	}

	public void doSave() throws VWException
	{
		unlockSave(0, IPECommands.SAVETYPE_STEPELEMENT);
	}

	public void doDispatch() throws VWException
	{
		unlockSave(1, IPECommands.SAVETYPE_STEPELEMENT);
	}

	public void doAbort() throws VWException
	{
		unlockSave(0, IPECommands.SAVETYPE_NONE);
	}

	/**
	 * Writes the values set back (unless saveType is SAVETYPE_NONE), completes the step if dispatch
	 * is 1, and gives the element up.
	 */
	private void unlockSave(int dispatch, int saveType) throws VWException
	{
		Vector fields = new Vector();
		for (Iterator i = m_changed.entrySet().iterator(); i.hasNext(); )
		{
			java.util.Map.Entry e = (java.util.Map.Entry)i.next();
			fields.add(new VWField((String)e.getKey(), ((Object[])e.getValue())[0]));
		}
		m_session.getCommands().unlockSave(dispatch, saveType, new VWWorkObjectID[] { new VWWorkObjectID(m_wobNum) }, 0,
			new VWField[][] { (VWField[])fields.toArray(new VWField[fields.size()]) }, false, m_queueName, null, null, false, false, false, false, false);
		m_changed.clear();
	}

	public String toString()
	{
		return m_workflowName + " " + m_wobNum + " at " + m_stepName;
	}
}
