package filenet.ws.api;

import filenet.vw.toolkit.utils.table.IVWSortItem;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Fault;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Output;

/**
 * The WSOperation class represents a WSDL Operation, which is a portion of 
 * functionality of a PortType.
 */
public class WSOperation implements IVWSortItem
{
	private WSDefinition m_definition = null;
	private WSPortType m_portType = null;
	private Operation m_operation = null;
	private String[] m_parameterOrdering = null;
	private WSMessage m_inMsg = null;
	private WSMessage m_outMsg = null;
	private WSFault[] m_faults = null;
	private boolean m_bProcess = false;

	/**
	 * Constructs a WSOperation object.
	 * @param definition The WSDefinition object containing this operation
	 * @param portType The parent PortType object
	 * @param operation The WSDL Operation object to be represented
	 */
	public WSOperation(WSDefinition definition, WSPortType portType, Operation operation)
	{
		// Messages come from the definition's lookup rather than being built here, so a definition
		// is required whenever the operation has an input or output message.
		m_definition = definition;
		m_portType = portType;
		m_operation = operation;
		if (operation != null)
		{
			Input in = operation.getInput();
			if (in != null)
			{
				Message inMsg = in.getMessage();
				if (inMsg != null)
				{
					m_inMsg = m_definition.getMessage(inMsg);
				}
			}
			Output out = operation.getOutput();
			if (out != null)
			{
				Message outMsg = out.getMessage();
				if (outMsg != null)
				{
					m_outMsg = (WSMessage) m_definition.getMessage(outMsg);
				}
			}
			// Faults are wrapped in map iteration order. Values that are not Fault objects are
			// skipped and leave trailing null slots, which show up as null entries in
			// getFaultNames and getFaultTemplates.
			Map map = operation.getFaults();
			if (!map.isEmpty())
			{
				m_faults = new WSFault[map.size()];
				Collection collection = map.values();
				if (collection != null)
				{
					Iterator it = collection.iterator();
					if (it != null)
					{
						int i = 0;
						Object obj = null;
						while (it.hasNext())
						{
							obj = it.next();
							if ((obj != null) && (obj instanceof Fault))
							{
								m_faults[i++] = new WSFault(m_definition, (Fault) obj);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Gets the WSDL operation.
	 * @return The WSDL operation
	 */
	public Operation getOperation()
	{
		return m_operation;
	}
   
	/**
	 * Gets the name of this operation.
	 * @return The name of this operation
	 */
	public String getName()
	{
		String name = null;
		if (m_operation != null)
		{
			name = m_operation.getName();
		}
		return name;
	}

	/**
	 * Gets the name of this WSOperation for displaying in the UI.
	 * @return The display name
	 */
	public String getDisplayName()
	{
		String displayName = null;
		if (m_operation != null)
		{
			displayName = m_operation.getName();
		}
		return displayName;
	}

	/**
	 * Gets the string representation of this WSOperation.
	 * @return The string representation of this WSOperation
	 */
	public String toString()
	{
		return m_operation.toString();
	}
   
	/**
	 * Gets the incoming WSMessage that this WSOperation represents
	 * @return The WSMessage object
	 */
	public WSMessage getInMessage()
	{
		return m_inMsg;
	}

	/**
	 * Gets the expression input message template for this operation.
	 * @return The expression input message template
	 */
	public String getExpressionInMessageTemplate() throws Exception
	{
		String xml = null;
		if (m_inMsg != null)
		{
			// Input and output templates both use the same operation-wide parameter ordering.
			xml = m_inMsg.getExpressionMessageTemplate(getParameterOrdering());
		}
		else
		{ 
			// With no input message the template is an empty string, never null.
			xml = new String();
		}
		return xml;
	}
   
	/**
	 * Gets the XML input message template for this operation.
	 * @return The XML input message template
	 */
	public String getXMLInMessageTemplate() throws Exception
	{
		String xml = null;
		if (m_inMsg != null)
		{
			xml = m_inMsg.getXMLMessageTemplate(getParameterOrdering());
		}
		else
		{
			xml = new String();
		}
		return xml;
	}

	/**
	 * Gets an array of namespaces for the parameters of this WSOperation object's
	 * input WSMessage object.
	 * @return The string array of namespaces
	 */
	public String[] getInMessageNameSpaces()
	{
		// Reading the namespaces builds the message's members on first use.
		if (m_inMsg != null)
		{
			return m_inMsg.getNameSpaces();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Gets the outgoing WSMessage that this WSOperation represents.
	 * @return The WSMessage object
	 */
	public WSMessage getOutMessage()
	{
		return m_outMsg;
	}
   
	/**
	 * Gets the expression output message template for this operation.
	 * @return The expression output message template
	 */
	public String getExpressionOutMessageTemplate() throws Exception
	{
		String xml = null;
		if (m_outMsg != null)
		{
			xml = m_outMsg.getExpressionMessageTemplate(getParameterOrdering());
		}
		else
		{
			// With no output message the template is an empty string, never null.
			xml = new String();
		}
		return xml;
	}

	/**
	 * Gets the XML output message template for this operation.
	 * @return The XML output message template
	 */
	public String getXMLOutMessageTemplate() throws Exception
	{
		String xml = null;
		if (m_outMsg != null)
		{
			xml = m_outMsg.getXMLMessageTemplate(getParameterOrdering());
		}
		else
		{
			xml = new String();
		}
		return xml;
	}
   
	/**
	 * Gets an array of namespaces for the parameters of this WSOperation object's
	 * output WSMessage object.
	 * @return The string array of namespaces
	 */
	public String[] getOutMessageNameSpaces()
	{
		if (m_outMsg != null)
		{
			return m_outMsg.getNameSpaces();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Gets the WSFault templates for this operation.
	 * @return An array of WSFault templates
	 */
	public String[] getFaultTemplates() throws Exception
	{
		// Returns null when there are no faults. Otherwise it has one entry per fault slot, null
		// where the slot is empty.
		if ((m_faults != null) && (m_faults.length > 0))
		{
			String[] s = new String[m_faults.length];
			for (int i = 0; i < m_faults.length; i++)
			{ 
				if (m_faults[i] != null)
				{
					s[i] = m_faults[i].getFaultTemplate(); 
				}
			}
			return s;
		}
		else
		{
			return null;
		}
	}
   
	/**
	 * Gets the WSFault names for this operation.
	 * @return An array of WSFault names
	 */
	public String[] getFaultNames()
	{
		if ((m_faults != null) && (m_faults.length > 0))
		{
			String[] names = new String[m_faults.length];
			for (int i = 0; i < m_faults.length; i++)
			{
				if (m_faults[i] != null)
				{
					names[i] = m_faults[i].getName(); 
				}
			}
			return names;
		}
		else
		{
			return null;
		}
	}
   
	/**
	 * Gets the WSFault objects for this operation
	 * @return An array of WSFault objects
	 */
	public WSFault[] getFaults()
	{
		return m_faults;
	}

	/**
	 * Gets the parameter order list.
	 * @return The parameter orders
	 */
	public String[] getParameterOrdering()
	{
		// The ordering is read from the operation once and cached. An absent or empty list leaves
		// it null, so that case is looked up again on each call. List entries that are not Strings
		// stay null in the array.
		if (m_parameterOrdering != null)
		{
			return m_parameterOrdering;
		}
		if (m_operation != null)
		{
			List list = m_operation.getParameterOrdering();
			if ((list != null) && (list.size() > 0))
			{
				Object obj = null;   
				m_parameterOrdering = new String[list.size()];
				for (int i=0;i<list.size();i++)
				{
					obj = list.get(i);
					if ((obj != null) && (obj instanceof String)) 
					{
						m_parameterOrdering[i] = (String) obj;
					}
				}
			}
		}
		return m_parameterOrdering;
	}
   
	/**
	 * Gets an array of WSParam which represents the input parameters of this 
	 * WSOperation.
	 * @return The array of WSParam objects
	 */
	public WSParam[] getInMsgParamList()
	{
		if (m_inMsg != null)
		{
			// Parameters are arranged by the operation's parameter ordering. Returns null when
			// there is no input message.
			return (WSParam[]) WSTemplateBase.orderParameters(m_inMsg.getParamList(), getParameterOrdering());
		}
		else
		{
			return null;
		}
	}

	/**
	 * Gets an array of WSParam which represents the input parameters of this 
	 * WSOperation, flattened.
	 * @return The array of WSParam objects
	 */
	public WSParam[] getFlatInMsgParamList()
	{
		return (WSParam[]) WSTemplateBase.toFlatParamList(getInMsgParamList());
	}

	/**
	 * Gets an array of WSParam which represents the output parameters of this 
	 * WSOperation.
	 * @return The array of WSParam objects
	 */
	public WSParam[] getOutMsgParamList()
	{
		if (m_outMsg != null)
		{
			// Uses the same parameter ordering as the input list.
			return (WSParam[]) WSTemplateBase.orderParameters(m_outMsg.getParamList(), getParameterOrdering());
		}
		else
		{
			return null;
		}
	}

	/**
	 * Gets an array of WSParam which represents the output parameters of this 
	 * WSOperation, flattened.
	 * @return The array of WSParam objects
	 */
	public WSParam[] getFlatOutMsgParamList()
	{
		return (WSParam[]) WSTemplateBase.toFlatParamList(getOutMsgParamList());
	}

	/**
	 * Gets the name of this operation's input.
	 * @return The name of this operation's input
	 */
	public String getInputName()
	{
		// Null when there is no operation or it has no input element.
		return ((m_operation != null) && (m_operation.getInput() != null))?m_operation.getInput().getName():null;
	}
   
	/**
	 * Gets the name of this operation's output.
	 * @return The name of this operation's output
	 */
	public String getOutputName()
	{
		return ((m_operation != null) && (m_operation.getOutput() != null))?m_operation.getOutput().getName():null;
	}
}
