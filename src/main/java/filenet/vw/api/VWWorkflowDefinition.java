/*
 * Holds one workflow definition: its maps, fields, milestones, partner links and rule sets, kept
 * as five lists that are searched by item name. read parses a stream and hands the root to the
 * private Element constructor, which sends each child element to the fromXML of its kind; write
 * goes through toXML, which emits the items in a fixed order. validate follows the base-workflow
 * chain through the owning collection, which setCollection installs, gathers known field and map
 * names, and then checks each of this workflow's own maps in validateMap. insert refuses duplicate
 * names within a list, and inheritFrom merges in a base workflow's items for the collection's
 * export.
 */
package filenet.vw.api;

import filenet.vw.base.VWString;
import filenet.vw.base.logging.Logger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One workflow (work class): its maps, data fields, milestones, partner links and rule sets.
 * A new definition holds the main map "Workflow" with its launch step, and the field
 * F_Trackers. It may inherit from a base workflow, named by its work class. Its file form (PEP)
 * is the XML element WorkflowDefinition that write produces and read takes back.
 */
public class VWWorkflowDefinition implements Serializable
{
	private static final long serialVersionUID = 1L;
	protected static Logger logger = Logger.getLogger("filenet.vw.api");

	static final String ELEMENT = "WorkflowDefinition";
	static final String MAIN_MAP = "Workflow";
	/** Maps that every workflow may call without defining them. */
	private static final List s_systemMaps = Arrays.asList(new String[] { MAIN_MAP, "Malfunction", "Terminate" });
	/**
	 * Matched against the lowercased word, so "AND" or "True" are excluded as well.
	 */
	private static final List s_conditionKeywords = Arrays.asList(new String[] { "and", "or", "not", "true", "false", "null" });

	/**
	 * Not serialized, so after deserialization it is null until setCollection runs again; until
	 * then setName skips its duplicate check and validate sees no base workflows.
	 */
	private transient VWWorkflowCollectionDefinition m_collection = null;
	private String m_name = null;
	private String m_authorTool = null;
	/**
	 * Resolved through the collection's getWorkflow, which matches workflow names, so it must
	 * equal the base workflow's name.
	 */
	private String m_baseWorkClassName = null;
	/**
	 * The collection's validate skips a workflow whose flag is false; both flags are written as
	 * the validate and transfer attributes.
	 */
	private boolean m_bValidate = true;
	private boolean m_bTransfer = true;
	private ArrayList m_maps = new ArrayList();
	private ArrayList m_fields = new ArrayList();
	private ArrayList m_milestones = new ArrayList();
	private ArrayList m_partnerLinks = new ArrayList();
	private ArrayList m_ruleSets = new ArrayList();

	/**
	 * The name stays null, so validate reports a bad workflow name until setName is called.
	 */
	public VWWorkflowDefinition()
	{
		VWMapDefinition mainMap = new VWMapDefinition(MAIN_MAP);
		mainMap.createLaunchStep("LaunchStep");
		m_maps.add(mainMap);
		m_fields.add(new VWFieldDefinition("F_Trackers", VWFieldType.FIELD_TYPE_PARTICIPANT, true));
	}

	/**
	 * Unlike the public constructor, this adds no default main map or F_Trackers field; the
	 * workflow holds only what the XML holds.
	 */
	private VWWorkflowDefinition(Element e) throws VWException
	{
		m_name = VWDefinitionXML.getAttr(e, "name");
		m_authorTool = VWDefinitionXML.getAttr(e, "authorTool");
		m_baseWorkClassName = VWDefinitionXML.getAttr(e, "baseWorkClassName");
		m_bValidate = VWDefinitionXML.getBoolean(e, "validate", true);
		m_bTransfer = VWDefinitionXML.getBoolean(e, "transfer", true);
		// Children are taken in document order, and any tag other than the five known kinds aborts
		// the whole read with VWException.
		Element[] items = VWDefinitionXML.children(e, null);
		for (int i = 0; i < items.length; i++)
		{
			String tag = items[i].getTagName();
			if (tag.equals("Field"))
				m_fields.add(VWFieldDefinition.fromXML(items[i]));
			else if (tag.equals("Map"))
				m_maps.add(VWMapDefinition.fromXML(items[i]));
			else if (tag.equals("Milestone"))
				m_milestones.add(VWMilestoneDefinition.fromXML(items[i]));
			else if (tag.equals("PartnerLink"))
				m_partnerLinks.add(VWPartnerLinkDefinition.fromXML(items[i]));
			else if (tag.equals("RuleSet"))
				m_ruleSets.add(VWRuleSetDefinition.fromXML(items[i]));
			else
				throw new VWException("vw.api.VWWorkflowDefinition.UnknownElement", "Workflow {0} holds the unknown element {1}.", m_name, tag);
		}
	}

	public String getName()
	{
		return m_name;
	}

	/**
	 * Throws VWException when another workflow of its collection has the name.
	 */
	public void setName(String name) throws VWException
	{
		// Comparing with this lets a workflow be renamed to its own name; getWorkflow(null) finds
		// nothing, so a null name always passes.
		if (m_collection != null && m_collection.getWorkflow(name) != null && m_collection.getWorkflow(name) != this)
			throw new VWException("vw.api.VWWorkflowDefinition.NameExists", "The collection already holds a workflow named {0}.", name);
		m_name = name;
	}

	public String getBaseWorkClassName()
	{
		return m_baseWorkClassName;
	}

	public void setBaseWorkClassName(String baseWorkClassName)
	{
		m_baseWorkClassName = baseWorkClassName;
	}

	public String getAuthorTool()
	{
		return m_authorTool;
	}

	public void setAuthorTool(String authorTool)
	{
		m_authorTool = authorTool;
	}

	public boolean getValidateFlag()
	{
		return m_bValidate;
	}

	public void setValidateFlag(boolean bValidate)
	{
		m_bValidate = bValidate;
	}

	public boolean getTransferFlag()
	{
		return m_bTransfer;
	}

	public void setTransferFlag(boolean bTransfer)
	{
		m_bTransfer = bTransfer;
	}

	/**
	 * The map "Workflow", whose start step is the launch step. Throws VWException if the
	 * workflow has none (it may inherit it from its base workflow).
	 */
	public VWMapDefinition getMainMap() throws VWException
	{
		// Looks only in this workflow's own maps, never in a base workflow's.
		VWMapDefinition map = getMap(MAIN_MAP);
		if (map == null)
			throw new VWException("vw.api.VWWorkflowDefinition.NoMainMap", "The workflow {0} has no map named {1}.", m_name, MAIN_MAP);
		return map;
	}

	public VWMapDefinition[] getMaps() throws VWException
	{
		return (VWMapDefinition[]) m_maps.toArray(new VWMapDefinition[m_maps.size()]);
	}

	public VWMapDefinition getMap(String name)
	{
		int index = indexOf(m_maps, name);
		return index < 0 ? null : (VWMapDefinition) m_maps.get(index);
	}

	public void insertMap(VWMapDefinition map) throws VWException
	{
		// insert throws VWException when a map of that exact, case-sensitive name is already
		// present.
		insert(m_maps, map, map.getName());
	}

	/**
	 * Removes the map with the name, if there is one.
	 */
	public void deleteMap(String name)
	{
		// Can remove the main map as well, after which getMainMap throws.
		int index = indexOf(m_maps, name);
		if (index >= 0)
			m_maps.remove(index);
	}

	public VWFieldDefinition[] getFields() throws VWException
	{
		return (VWFieldDefinition[]) m_fields.toArray(new VWFieldDefinition[m_fields.size()]);
	}

	public VWFieldDefinition getField(String name)
	{
		int index = indexOf(m_fields, name);
		return index < 0 ? null : (VWFieldDefinition) m_fields.get(index);
	}

	public void insertField(VWFieldDefinition field) throws VWException
	{
		insert(m_fields, field, field.getName());
	}

	/**
	 * Removes the field with the name, if there is one.
	 */
	public void deleteField(String name)
	{
		int index = indexOf(m_fields, name);
		if (index >= 0)
			m_fields.remove(index);
	}

	public VWMilestoneDefinition[] getMilestones() throws VWException
	{
		return (VWMilestoneDefinition[]) m_milestones.toArray(new VWMilestoneDefinition[m_milestones.size()]);
	}

	public void insertMilestone(VWMilestoneDefinition milestone) throws VWException
	{
		insert(m_milestones, milestone, milestone.getName());
	}

	public VWPartnerLinkDefinition[] getPartnerLinks() throws VWException
	{
		return (VWPartnerLinkDefinition[]) m_partnerLinks.toArray(new VWPartnerLinkDefinition[m_partnerLinks.size()]);
	}

	public void insertPartnerLink(VWPartnerLinkDefinition partnerLink) throws VWException
	{
		insert(m_partnerLinks, partnerLink, partnerLink.getName());
	}

	public VWRuleSetDefinition[] getRuleSets() throws VWException
	{
		return (VWRuleSetDefinition[]) m_ruleSets.toArray(new VWRuleSetDefinition[m_ruleSets.size()]);
	}

	public void insertRuleSet(VWRuleSetDefinition ruleSet) throws VWException
	{
		insert(m_ruleSets, ruleSet, ruleSet.getName());
	}

	/**
	 * The workflow of a PEP stream; null if the stream is null or holds no workflow definition
	 * (e.g. a collection). Throws VWException if the stream is not XML.
	 */
	public static VWWorkflowDefinition read(InputStream in) throws VWException
	{
		logger.entering("VWWorkflowDefinition", "read");
		VWWorkflowDefinition workflow = null;
		// A null stream returns null without parsing.
		if (in != null)
		{
			Element root = VWDefinitionXML.parse(in);
			// A WorkflowCollection root also yields null here; VWWorkflowCollectionDefinition.read
			// accepts both roots.
			if (root.getTagName().equals(ELEMENT))
				workflow = new VWWorkflowDefinition(root);
		}
		logger.exiting("VWWorkflowDefinition", "read");
		return workflow;
	}

	public static VWWorkflowDefinition readFromFile(String path) throws VWException
	{
		// The file is closed on every path, and an IOException such as a missing file is wrapped
		// in VWException.
		try (InputStream in = new FileInputStream(path))
		{
			return read(in);
		}
		catch (java.io.IOException ex)
		{
			throw new VWException(ex);
		}
	}

	public void write(OutputStream out) throws VWException
	{
		logger.entering("VWWorkflowDefinition", "write");
		VWDefinitionXML.write(toXML(VWDefinitionXML.newDocument()), out);
		logger.exiting("VWWorkflowDefinition", "write");
	}

	public void writeToFile(String path) throws VWException
	{
		try (OutputStream out = new FileOutputStream(path))
		{
			write(out);
		}
		catch (java.io.IOException ex)
		{
			throw new VWException(ex);
		}
	}

	/**
	 * Checks the names, the launch step, that each route reaches a step of its map, that each
	 * condition names only fields of the workflow, and that each map a step calls exists.
	 * With inheritance enabled, the fields and maps of the base workflows in the same collection
	 * count too, and while a base workflow is not at hand, names it may define are not reported;
	 * without, the workflow must define all it uses. Returns the findings, an empty array when
	 * there are none.
	 */
	public VWValidationError[] validate(VWSession session, boolean bIsInheritanceEnabled) throws VWException
	{
		logger.entering("VWWorkflowDefinition", "validate");
		ArrayList errors = new ArrayList();
		ArrayList chain = new ArrayList();
		HashSet fieldNames = new HashSet();
		// The system maps always count as existing, so calls to them are never reported.
		HashSet mapNames = new HashSet(s_systemMaps);
		VWMapDefinition mainMap = null;
		// Each step looks up the next base in this workflow's collection. Example: A with base B
		// and B with base C, where only A and B are in the collection: the chain becomes A, B and
		// stops because C is not found. The chain.contains test ends a cycle such as A↔B after the
		// second workflow.
		for (VWWorkflowDefinition wf = this; wf != null && !chain.contains(wf); wf = !bIsInheritanceEnabled || wf.m_baseWorkClassName == null || m_collection == null ? null : m_collection.getWorkflow(wf.m_baseWorkClassName))
		{
			chain.add(wf);
			for (int i = 0; i < wf.m_fields.size(); i++)
				fieldNames.add(((VWFieldDefinition) wf.m_fields.get(i)).getName());
			for (int i = 0; i < wf.m_maps.size(); i++)
				mapNames.add(((VWMapDefinition) wf.m_maps.get(i)).getName());
			// The main map comes from the nearest workflow in the chain that has one.
			if (mainMap == null)
				mainMap = wf.getMap(MAIN_MAP);
		}
		VWWorkflowDefinition last = (VWWorkflowDefinition) chain.get(chain.size() - 1);
		// Stays true when the chain ends at a workflow with no base, null or empty. In the A, B
		// example, B's base C is unresolved, so bAllKnown is false and unknown fields and maps go
		// unreported. Without inheritance it is always true.
		boolean bAllKnown = !bIsInheritanceEnabled || last.m_baseWorkClassName == null || last.m_baseWorkClassName.length() == 0;

		if (!isIdentifier(m_name))
			errors.add(error(6, m_name, new VWString("vw.api.VWWorkflowDefinition.BadName", "\"{0}\" is not a valid workflow name: a name starts with a letter and holds only letters, digits and underscores.", m_name), null, null, -1, -1));
		// A missing main map is reported only when all bases are known. A main map that is present
		// must start with a launch step either way.
		if ((mainMap == null && bAllKnown) || (mainMap != null && (mainMap.getStartStep() == null || mainMap.getStartStep().getMapNodeType() != VWMapNode.TYPE_LAUNCH)))
			errors.add(error(6, m_name, new VWString("vw.api.VWWorkflowDefinition.NoLaunchStep", "The workflow {0} has no launch step in its map {1}.", m_name, MAIN_MAP), null, MAIN_MAP, -1, -1));
		// Only this workflow's own fields are name-checked, not inherited ones.
		for (int i = 0; i < m_fields.size(); i++)
		{
			String fieldName = ((VWFieldDefinition) m_fields.get(i)).getName();
			if (!isIdentifier(fieldName))
				errors.add(error(4, fieldName, new VWString("vw.api.VWWorkflowDefinition.BadFieldName", "\"{0}\" is not a valid field name: a name starts with a letter and holds only letters, digits and underscores.", fieldName), null, null, -1, -1));
		}
		// Only this workflow's own maps are checked; base maps add names but are not validated
		// here.
		for (int i = 0; i < m_maps.size(); i++)
			validateMap((VWMapDefinition) m_maps.get(i), fieldNames, mapNames, bAllKnown, errors);
		logger.exiting("VWWorkflowDefinition", "validate");
		return (VWValidationError[]) errors.toArray(new VWValidationError[errors.size()]);
	}

	private void validateMap(VWMapDefinition map, HashSet fieldNames, HashSet mapNames, boolean bAllKnown, ArrayList errors)
	{
		String mapName = map.getName();
		// A nameless map is reported with type 6, the workflow type, because it cannot be located
		// by map name.
		if (mapName == null || mapName.trim().length() == 0)
			errors.add(error(6, mapName, new VWString("vw.api.VWWorkflowDefinition.NoMapName", "A map of the workflow {0} has no name.", m_name), null, null, -1, -1));
		HashSet stepNames = new HashSet();
		VWMapNode[] steps = map.getSteps();
		for (int i = 0; i < steps.length; i++)
		{
			String stepName = steps[i].getName();
			int stepId = steps[i].getStepId();
			// A blank name is not added to stepNames, so the duplicate check compares only named
			// steps, case-sensitively.
			if (stepName == null || stepName.trim().length() == 0)
				errors.add(error(1, stepName, new VWString("vw.api.VWWorkflowDefinition.NoStepName", "A step of the map {0} has no name.", mapName), null, mapName, stepId, -1));
			else if (!stepNames.add(stepName))
				errors.add(error(1, stepName, new VWString("vw.api.VWWorkflowDefinition.StepNameTwice", "The map {0} holds more than one step named {1}.", mapName, stepName), null, mapName, stepId, -1));
			VWRouteDefinition[] routes = steps[i].getNextRoutes();
			for (int j = 0; j < routes.length; j++)
			{
				// An unnamed route takes its step's name as the finding's name.
				String routeName = routes[j].getName() != null ? routes[j].getName() : stepName;
				if (routes[j].getDestinationStep() == null)
					errors.add(error(2, routeName, new VWString("vw.api.VWWorkflowDefinition.RouteNoStep", "A route from the step {0} of the map {1} leads to no step of the map.", stepName, mapName), null, mapName, stepId, routes[j].getRouteId()));
				String[] names = getConditionFieldNames(routes[j].getCondition());
				// When bAllKnown is false, no condition field is reported, because a base workflow
				// that is not at hand might define it.
				for (int k = 0; bAllKnown && k < names.length; k++)
					if (!fieldNames.contains(names[k]))
						errors.add(error(2, routeName, new VWString("vw.api.VWWorkflowDefinition.UnknownConditionField", "The condition of a route from the step {0} of the map {1} uses {2}, which is not a field of the workflow.", stepName, mapName, names[k]), names[k], mapName, stepId, routes[j].getRouteId()));
			}
			// Only compound steps carry instructions; any other step gives an empty array.
			VWInstructionDefinition[] instructions = steps[i] instanceof VWCompoundStepDefinition ? ((VWCompoundStepDefinition) steps[i]).getInstructions() : new VWInstructionDefinition[0];
			for (int j = 0; j < instructions.length; j++)
			{
				String called = instructions[j].getCalledMapName();
				// A call with no target is reported regardless of inheritance. The else branch
				// reports any instruction, not only calls, that names a map outside mapNames.
				if (instructions[j].getAction() == VWInstructionDefinition.ACTION_CALL && (called == null || called.length() == 0))
					errors.add(error(7, stepName, new VWString("vw.api.VWWorkflowDefinition.CallsNoMap", "The step {0} of the map {1} calls no map.", stepName, mapName), null, mapName, stepId, -1));
				else if (bAllKnown && called != null && called.length() > 0 && !mapNames.contains(called))
					errors.add(error(7, stepName, new VWString("vw.api.VWWorkflowDefinition.UnknownMap", "The step {0} of the map {1} calls the map {2}, which the workflow does not hold.", stepName, mapName, called), called, mapName, stepId, -1));
			}
		}
	}

	private static VWValidationError error(int errorType, String name, VWString description, String context, String mapName, int stepId, int routeId)
	{
		// The level is always 1, so this class produces errors but never warnings.
		return new VWValidationError(errorType, 1, name, description.toString(), context, mapName, stepId, routeId);
	}

	static boolean isIdentifier(String name)
	{
		// Character.isLetter accepts any Unicode letter. "a1_b" passes; "1a", "_a" and "" fail.
		if (name == null || name.length() == 0 || !Character.isLetter(name.charAt(0)))
			return false;
		for (int i = 1; i < name.length(); i++)
			if (!Character.isLetterOrDigit(name.charAt(i)) && name.charAt(i) != '_')
				return false;
		return true;
	}

	/**
	 * The names a condition uses as fields: its identifiers outside string literals, except
	 * keywords, function names (followed by "("), members (after ".") and system fields ("F_").
	 */
	static String[] getConditionFieldNames(String condition)
	{
		// Example: Amount > 10.5 and Status == "open" or F_Count < max(Limit) gives Amount,
		// Status, Limit. 10.5 is a number, "and" and "or" are keywords, the quoted text is
		// skipped, F_Count is a system field and max is a function. A name used twice appears
		// twice in the result.
		ArrayList names = new ArrayList();
		int n = condition == null ? 0 : condition.length();
		for (int i = 0; i < n;)
		{
			char c = condition.charAt(i);
			// Any other character, such as an operator or space, advances by one.
			int j = i + 1;
			if (c == '"' || c == '\'')
				j = condition.indexOf(c, i + 1) < 0 ? n : condition.indexOf(c, i + 1) + 1;
			else if (Character.isLetterOrDigit(c) || c == '_')
			{
				// A '.' continues the token only when the token began with a digit, so 10.5 is one
				// number, while obj.Name splits into obj and Name.
				while (j < n && (Character.isLetterOrDigit(condition.charAt(j)) || condition.charAt(j) == '_' || (Character.isDigit(c) && condition.charAt(j) == '.')))
					j++;
				String word = condition.substring(i, j);
				int k = j;
				while (k < n && Character.isWhitespace(condition.charAt(k)))
					k++;
				// The check before i looks only at the character directly in front, so Name in
				// obj.Name is dropped as a member while obj is kept.
				if (!Character.isDigit(c) && (k == n || condition.charAt(k) != '(') && (i == 0 || condition.charAt(i - 1) != '.')
						&& !word.startsWith("F_") && !s_conditionKeywords.contains(word.toLowerCase()))
					names.add(word);
			}
			i = j;
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	/**
	 * Called by the collection's addWorkflow with itself and by removeWorkflow with null.
	 */
	void setCollection(VWWorkflowCollectionDefinition collection)
	{
		m_collection = collection;
	}

	/**
	 * The element of this workflow, created in doc but not yet placed in it.
	 */
	Element toXML(Document doc) throws VWException
	{
		// Items are emitted as fields, maps, milestones, partner links and rule sets; the
		// constructor accepts them in any order.
		Element e = doc.createElement(ELEMENT);
		VWDefinitionXML.setAttr(e, "name", m_name);
		VWDefinitionXML.setAttr(e, "authorTool", m_authorTool);
		VWDefinitionXML.setAttr(e, "baseWorkClassName", m_baseWorkClassName);
		e.setAttribute("validate", Boolean.toString(m_bValidate));
		e.setAttribute("transfer", Boolean.toString(m_bTransfer));
		for (int i = 0; i < m_fields.size(); i++)
			((VWFieldDefinition) m_fields.get(i)).toXML(e);
		for (int i = 0; i < m_maps.size(); i++)
			((VWMapDefinition) m_maps.get(i)).toXML(e);
		for (int i = 0; i < m_milestones.size(); i++)
			((VWMilestoneDefinition) m_milestones.get(i)).toXML(e);
		for (int i = 0; i < m_partnerLinks.size(); i++)
			((VWPartnerLinkDefinition) m_partnerLinks.get(i)).toXML(e);
		for (int i = 0; i < m_ruleSets.size(); i++)
			((VWRuleSetDefinition) m_ruleSets.get(i)).toXML(e);
		return e;
	}

	static VWWorkflowDefinition fromXML(Element e) throws VWException
	{
		return new VWWorkflowDefinition(e);
	}

	/**
	 * Adds to this workflow the maps, fields, milestones, partner links and rule sets of base
	 * that it does not define itself, and takes over base's own base.
	 */
	void inheritFrom(VWWorkflowDefinition base)
	{
		// The two arrays pair up by index, each kind with the same kind. Added items are the
		// base's own objects, so base and this workflow then share them.
		ArrayList[] mine = { m_maps, m_fields, m_milestones, m_partnerLinks, m_ruleSets };
		ArrayList[] theirs = { base.m_maps, base.m_fields, base.m_milestones, base.m_partnerLinks, base.m_ruleSets };
		for (int i = 0; i < mine.length; i++)
			for (int j = 0; j < theirs[i].size(); j++)
				if (indexOf(mine[i], nameOf(theirs[i].get(j))) < 0)
					mine[i].add(theirs[i].get(j));
		// Taking the base's base lets the caller climb the chain. In exportToFile, A→B→C first
		// merges B and sets the base to C, then merges C and sets the base to C's base.
		m_baseWorkClassName = base.m_baseWorkClassName;
	}

	private void insert(ArrayList list, Object item, String name) throws VWException
	{
		if (indexOf(list, name) >= 0)
			throw new VWException("vw.api.VWWorkflowDefinition.ItemExists", "The workflow {0} already holds an item named {1}.", m_name, name);
		list.add(item);
	}

	private static int indexOf(ArrayList list, String name)
	{
		for (int i = 0; i < list.size(); i++)
			if (name == null ? nameOf(list.get(i)) == null : name.equals(nameOf(list.get(i))))
				return i;
		return -1;
	}

	private static String nameOf(Object item)
	{
		if (item instanceof VWMapDefinition)
			return ((VWMapDefinition) item).getName();
		if (item instanceof VWFieldDefinition)
			return ((VWFieldDefinition) item).getName();
		if (item instanceof VWMilestoneDefinition)
			return ((VWMilestoneDefinition) item).getName();
		if (item instanceof VWPartnerLinkDefinition)
			return ((VWPartnerLinkDefinition) item).getName();
		// Any item that is none of the first four kinds is cast to VWRuleSetDefinition.
		return ((VWRuleSetDefinition) item).getName();
	}
}
