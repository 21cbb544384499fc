package filenet.vw.api;

import filenet.vw.base.VWString;
import filenet.vw.base.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * An ordered collection of workflows, one of them the main workflow. Its file form (XPDL) is the
 * XML element WorkflowCollection holding one WorkflowDefinition element per workflow; read also
 * takes a single workflow (PEP). getSource tells where the collection came from: 0 created new,
 * 1 read from a single workflow, 2 read from a collection.
 */
public class VWWorkflowCollectionDefinition implements Serializable
{
	private static final long serialVersionUID = 1L;
	protected static Logger logger = Logger.getLogger("filenet.vw.api");

	private static final String ELEMENT = "WorkflowCollection";
	/** The key of the collection's own findings in the result of validate. */
	private static final String COLLECTION_KEY = "~CollectionKey";

	private String m_name = null;
	private String m_description = null;
	private String m_authorTool = null;
	private ArrayList m_workflows = new ArrayList();
	private VWWorkflowDefinition m_mainWorkflow = null;
	private int m_source = 0;

	public VWWorkflowCollectionDefinition()
	{
	}

	public String getName()
	{
		return m_name;
	}

	public void setName(String name)
	{
		m_name = name;
	}

	public String getDescription()
	{
		return m_description;
	}

	public void setDescription(String description)
	{
		m_description = description;
	}

	public String getAuthorTool()
	{
		return m_authorTool;
	}

	/**
	 * Sets the tool of the collection and of each of its workflows.
	 */
	public void setAuthorTool(String authorTool)
	{
		m_authorTool = authorTool;
		for (int i = 0; i < m_workflows.size(); i++)
			((VWWorkflowDefinition) m_workflows.get(i)).setAuthorTool(authorTool);
	}

	public int getSource()
	{
		return m_source;
	}

	public VWWorkflowDefinition[] getWorkflows()
	{
		return (VWWorkflowDefinition[]) m_workflows.toArray(new VWWorkflowDefinition[m_workflows.size()]);
	}

	public VWWorkflowDefinition getWorkflow(String name)
	{
		for (int i = 0; i < m_workflows.size(); i++)
		{
			VWWorkflowDefinition wf = (VWWorkflowDefinition) m_workflows.get(i);
			if (name != null && name.equals(wf.getName()))
				return wf;
		}
		return null;
	}

	public boolean isExistingWorkflowName(String name)
	{
		return getWorkflow(name) != null;
	}

	/**
	 * Appends the workflow; the first one becomes the main workflow while there is none. Throws
	 * VWException if the collection already holds a workflow of that name.
	 */
	public void addWorkflow(VWWorkflowDefinition workflow) throws VWException
	{
		if (isExistingWorkflowName(workflow.getName()))
			throw new VWException("vw.api.VWWorkflowCollectionDefinition.NameExists", "The collection already holds a workflow named {0}.", workflow.getName());
		m_workflows.add(workflow);
		workflow.setCollection(this);
		if (m_mainWorkflow == null)
			m_mainWorkflow = workflow;
	}

	/**
	 * Removes the workflow with the name and returns it (null if there is none). Removing the
	 * main workflow leaves the collection without one.
	 */
	public VWWorkflowDefinition removeWorkflow(String name)
	{
		VWWorkflowDefinition workflow = getWorkflow(name);
		if (workflow != null)
		{
			m_workflows.remove(workflow);
			workflow.setCollection(null);
			if (m_mainWorkflow == workflow)
				m_mainWorkflow = null;
		}
		return workflow;
	}

	public VWWorkflowDefinition getMainWorkflow()
	{
		return m_mainWorkflow;
	}

	public void setMainWorkflowByName(String name) throws VWException
	{
		VWWorkflowDefinition workflow = getWorkflow(name);
		if (workflow == null)
			throw new VWException("vw.api.VWWorkflowCollectionDefinition.NoWorkflow", "The collection holds no workflow named {0}.", name);
		m_mainWorkflow = workflow;
	}

	/**
	 * The collection of an XPDL or PEP stream; null if the stream holds neither. Throws
	 * VWException if the stream is not XML.
	 */
	public static VWWorkflowCollectionDefinition read(InputStream in) throws VWException
	{
		logger.entering("VWWorkflowCollectionDefinition", "read");
		VWWorkflowCollectionDefinition collection = null;
		Element root = VWDefinitionXML.parse(in);
		if (root.getTagName().equals(VWWorkflowDefinition.ELEMENT))
		{
			collection = new VWWorkflowCollectionDefinition();
			collection.addWorkflow(VWWorkflowDefinition.fromXML(root));
			collection.m_name = collection.m_mainWorkflow.getName();
			collection.m_authorTool = collection.m_mainWorkflow.getAuthorTool();
			collection.m_source = 1;
		}
		else if (root.getTagName().equals(ELEMENT))
		{
			collection = new VWWorkflowCollectionDefinition();
			collection.m_name = VWDefinitionXML.getAttr(root, "name");
			collection.m_authorTool = VWDefinitionXML.getAttr(root, "authorTool");
			collection.m_description = VWDefinitionXML.getText(root, "Description");
			Element[] workflows = VWDefinitionXML.children(root, VWWorkflowDefinition.ELEMENT);
			for (int i = 0; i < workflows.length; i++)
				collection.addWorkflow(VWWorkflowDefinition.fromXML(workflows[i]));
			if (collection.getWorkflow(VWDefinitionXML.getAttr(root, "mainWorkflow")) != null)
				collection.m_mainWorkflow = collection.getWorkflow(VWDefinitionXML.getAttr(root, "mainWorkflow"));
			collection.m_source = 2;
		}
		logger.exiting("VWWorkflowCollectionDefinition", "read");
		return collection;
	}

	public void write(OutputStream out) throws VWException
	{
		logger.entering("VWWorkflowCollectionDefinition", "write");
		Element e = VWDefinitionXML.newDocument().createElement(ELEMENT);
		VWDefinitionXML.setAttr(e, "name", m_name);
		VWDefinitionXML.setAttr(e, "authorTool", m_authorTool);
		VWDefinitionXML.setAttr(e, "mainWorkflow", m_mainWorkflow == null ? null : m_mainWorkflow.getName());
		VWDefinitionXML.addText(e, "Description", m_description);
		for (int i = 0; i < m_workflows.size(); i++)
			e.appendChild(((VWWorkflowDefinition) m_workflows.get(i)).toXML(e.getOwnerDocument()));
		VWDefinitionXML.write(e, out);
		logger.exiting("VWWorkflowCollectionDefinition", "write");
	}

	/**
	 * Writes the collection as XPDL with each workflow made self-contained: a workflow whose
	 * base workflow is in the collection gets the maps, fields, milestones, partner links and
	 * rule sets of its bases that it does not define itself. The collection itself is not
	 * changed.
	 */
	public void exportToFile(String path, VWSession session) throws VWException
	{
		logger.entering("VWWorkflowCollectionDefinition", "exportToFile");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		write(bytes);
		VWWorkflowCollectionDefinition copy = read(new ByteArrayInputStream(bytes.toByteArray()));
		for (int i = 0; i < copy.m_workflows.size(); i++)
		{
			VWWorkflowDefinition wf = (VWWorkflowDefinition) copy.m_workflows.get(i);
			ArrayList seen = new ArrayList();
			for (VWWorkflowDefinition base = copy.getWorkflow(wf.getBaseWorkClassName()); base != null && base != wf && !seen.contains(base); base = copy.getWorkflow(wf.getBaseWorkClassName()))
			{
				seen.add(base);
				wf.inheritFrom(base);
			}
		}
		try (OutputStream out = new FileOutputStream(path))
		{
			copy.write(out);
		}
		catch (java.io.IOException ex)
		{
			throw new VWException(ex);
		}
		logger.exiting("VWWorkflowCollectionDefinition", "exportToFile");
	}

	/**
	 * Validates the collection and each workflow whose validate flag is set. The result maps
	 * each workflow name with findings to its VWValidationError[], and "~CollectionKey" to the
	 * collection's own findings (error type 13).
	 */
	public HashMap validate(VWSession session, boolean bIsInheritanceEnabled) throws VWException
	{
		logger.entering("VWWorkflowCollectionDefinition", "validate");
		HashMap result = new HashMap();
		ArrayList errors = new ArrayList();
		if (m_name == null || m_name.trim().length() == 0)
			errors.add(new VWValidationError(13, 1, m_name, new VWString("vw.api.VWWorkflowCollectionDefinition.NoName", "The workflow collection has no name.").toString(), null, null, -1, -1));
		if (m_mainWorkflow == null)
			errors.add(new VWValidationError(13, 1, m_name, new VWString("vw.api.VWWorkflowCollectionDefinition.NoMainWorkflow", "The workflow collection {0} has no main workflow.", m_name).toString(), null, null, -1, -1));
		if (errors.size() > 0)
			result.put(COLLECTION_KEY, errors.toArray(new VWValidationError[errors.size()]));
		for (int i = 0; i < m_workflows.size(); i++)
		{
			VWWorkflowDefinition wf = (VWWorkflowDefinition) m_workflows.get(i);
			VWValidationError[] wfErrors = wf.getValidateFlag() ? wf.validate(session, bIsInheritanceEnabled) : null;
			if (wfErrors != null && wfErrors.length > 0)
				result.put(wf.getName(), wfErrors);
		}
		logger.exiting("VWWorkflowCollectionDefinition", "validate");
		return result;
	}
}
