/*
 * Runs a two-page wizard. The file page parses a Visio XML drawing into a new workflow collection
 * when its errors are checked, and the workflows page lists the names produced. The caller then
 * reads getNewWorkflows and getShouldRenameNewWorkflows. readDrawing makes one uniquely named
 * workflow per Page element. readPage first sorts connectors from shapes using the Connect
 * records. It then places a step for each other shape and routes each connector whose two ends are
 * both steps. Finally it links the launch step to every step that no connector reaches.
 */
package filenet.vw.toolkit.design.visio;

import filenet.vw.api.VWException;
import filenet.vw.api.VWMapDefinition;
import filenet.vw.api.VWMapNode;
import filenet.vw.api.VWRouteDefinition;
import filenet.vw.api.VWWorkflowCollectionDefinition;
import filenet.vw.api.VWWorkflowDefinition;
import filenet.vw.base.VWString;
import filenet.vw.toolkit.design.property.VWAuthPropertyData;
import filenet.vw.toolkit.utils.dialog.wizard.IVWWizardPanel;
import filenet.vw.toolkit.utils.dialog.wizard.VWBaseWizardDialog;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Imports a Visio drawing saved as XML (.vdx) as new workflows: one workflow per page, named
 * after the page; in its main map a general step per shape, placed where the shape is, and a
 * route per connector between the shapes it glues, below the launch step, which routes to the
 * shapes that no connector leads to.
 */
public class VWVisioImportWizardDialog extends VWBaseWizardDialog
{
	/**
	 * Each string is looked up by its key, with the text given here as the fallback.
	 */
	private static final String s_title = new VWString("vw.toolkit.design.visio.VWVisioImportWizardDialog.title", "Import Visio File").toString();
	private static final String s_instructions = new VWString("vw.toolkit.design.visio.VWVisioImportWizardDialog.instructions", "Choose a Visio drawing saved as XML (.vdx). Each page becomes a workflow, each shape a step and each connector a route.").toString();
	private static final String s_file = new VWString("vw.toolkit.design.visio.VWVisioImportWizardDialog.file", "Visio XML drawing:").toString();
	private static final String s_browse = new VWString("vw.toolkit.design.visio.VWVisioImportWizardDialog.browse", "Browse...").toString();
	private static final String s_workflows = new VWString("vw.toolkit.design.visio.VWVisioImportWizardDialog.workflows", "The drawing gives these workflows.").toString();
	private static final String s_rename = new VWString("vw.toolkit.design.visio.VWVisioImportWizardDialog.rename", "Rename new workflows whose names are in use (else they replace the workflows)").toString();
	/**
	 * The {0} in this message is filled with the file name when a drawing has no pages.
	 */
	private static final VWString s_noPages = new VWString("vw.toolkit.design.visio.VWVisioImportWizardDialog.noPages", "The file {0} holds no Visio drawing pages.");
	/**
	 * Positions and the page height are read as inches and multiplied by this value to get map
	 * coordinates.
	 */
	private static final double POINTS_PER_INCH = 72.0;

	private FilePanel m_filePanel = null;
	private WorkflowsPanel m_workflowsPanel = null;
	private VWWorkflowCollectionDefinition m_newWorkflows = null;

	public VWVisioImportWizardDialog(VWAuthPropertyData authPropertyData)
	{
		super(authPropertyData.getMainContainer());
		initialize(null);
	}

	public boolean getShouldRenameNewWorkflows()
	{
		// The checkbox starts checked, so renaming is the default.
		return m_workflowsPanel.m_renameBox.isSelected();
	}

	public VWWorkflowCollectionDefinition getNewWorkflows()
	{
		return m_newWorkflows;
	}

	protected void addPanels()
	{
		m_filePanel = new FilePanel();
		m_workflowsPanel = new WorkflowsPanel();
		// The order of this array is the order in which the wizard shows the pages. Each unique
		// identifier also serves as the page's card name.
		m_panelList = new IVWWizardPanel[] { m_filePanel, m_workflowsPanel };
		m_mainPanel.add(m_filePanel, m_filePanel.getUniqueIdentifier());
		m_mainPanel.add(m_workflowsPanel, m_workflowsPanel.getUniqueIdentifier());
	}

	protected String getDialogDimensionString()
	{
		return "550,300";
	}

	protected String getDialogTitle()
	{
		return s_title;
	}

	protected String getHelpPage()
	{
		return "designer/visioimportwizard.htm";
	}

	protected boolean performFinishAction()
	{
		// Finish succeeds only after the file page has read a drawing.
		return m_newWorkflows != null;
	}

	/**
	 * The workflows of the drawing.
	 */
	static VWWorkflowCollectionDefinition readDrawing(File file) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// These three features keep the parser from resolving external entities or loading an
		// external DTD while it reads the file.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Element root = factory.newDocumentBuilder().parse(file).getDocumentElement();
		// Finds Page elements at any depth, in document order, so each workflow keeps its page's
		// position.
		NodeList pages = root.getElementsByTagName("Page");
		if (pages.getLength() == 0)
			throw new VWException("vw.toolkit.design.visio.VWVisioImportWizardDialog.noPages", s_noPages.toString(file.getName()));
		VWWorkflowCollectionDefinition collection = new VWWorkflowCollectionDefinition();
		// Removes only the last extension. For example, "orders.v2.vdx" gives the collection name
		// "orders.v2".
		collection.setName(file.getName().replaceFirst("\\.[^.]*$", ""));
		for (int i = 0; i < pages.getLength(); i++)
		{
			Element page = (Element) pages.item(i);
			// Prefers the universal name NameU over Name. Either one is turned into an identifier
			// first.
			String name = identifier(page.hasAttribute("NameU") ? page.getAttribute("NameU") : page.getAttribute("Name"));
			String unique = name;
			// Adds a counter until the name is free. For example, three pages named Main give
			// Main, Main1 and Main2.
			for (int n = 1; collection.isExistingWorkflowName(unique); n++)
				unique = name + n;
			VWWorkflowDefinition workflow = new VWWorkflowDefinition();
			workflow.setName(unique);
			collection.addWorkflow(workflow);
			readPage(page, workflow.getMainMap());
		}
		return collection;
	}

	private static void readPage(Element page, VWMapDefinition map)
	{
		// The child lookups tolerate missing elements, so a page without PageSheet, PageProps or
		// PageHeight falls back to 11 inches.
		double pageHeight = number(child(child(child(page, "PageSheet"), "PageProps"), "PageHeight"), 11);
		// The launch step sits at (50, 50). Shape steps are pushed 120 below their computed spots
		// so that they fall under it.
		map.getStartStep().setLocation(new Point(50, 50));
		HashMap connectorEnds = new HashMap();
		Element[] connects = children(child(page, "Connects"), "Connect");
		for (int i = 0; i < connects.length; i++)
		{
			String[] ends = (String[]) connectorEnds.get(connects[i].getAttribute("FromSheet"));
			if (ends == null)
				connectorEnds.put(connects[i].getAttribute("FromSheet"), ends = new String[2]);
			// Each Connect record glues one end of the connector FromSheet to ToSheet. An EndX end
			// is stored in slot 1 as the destination, and any other cell goes in slot 0 as the
			// source. For example, records (5, BeginX, 2) and (5, EndX, 3) give connector 5 the
			// ends {"2", "3"}.
			ends["EndX".equals(connects[i].getAttribute("FromCell")) ? 1 : 0] = connects[i].getAttribute("ToSheet");
		}
		HashMap steps = new HashMap();
		HashMap connectorNames = new HashMap();
		// Only direct Shape children of the page's Shapes element are read.
		Element[] shapes = children(child(page, "Shapes"), "Shape");
		for (int i = 0; i < shapes.length; i++)
		{
			String id = shapes[i].getAttribute("ID");
			Element text = child(shapes[i], "Text");
			// Visible text wins, with its runs of whitespace collapsed. For example, " Review\n
			// order " becomes "Review order". Without text, the name is NameU, or "Step" followed
			// by the ID.
			String name = (text != null && text.getTextContent().trim().length() > 0) ? text.getTextContent().trim().replaceAll("\\s+", " ")
				: (shapes[i].hasAttribute("NameU") ? shapes[i].getAttribute("NameU") : "Step" + id);
			// A shape named as a FromSheet is a connector, so it becomes no step. Its text, if it
			// has any, is kept as the route name. Otherwise the route name is null.
			if (connectorEnds.containsKey(id))
			{
				connectorNames.put(id, (text != null && text.getTextContent().trim().length() > 0) ? name : null);
				continue;
			}
			String unique = name;
			for (int n = 1; isStepName(map, unique); n++)
				unique = name + n;
			VWMapNode step = map.createStep(unique);
			Element xform = child(shapes[i], "XForm");
			// The pin is scaled to points, and x is shifted left by 55. The y axis is flipped with
			// the page height because the map measures down from the top. For example, PinX 2,
			// PinY 9 and PageHeight 11 give x 89 and y 124, and the step lands at (89, 244).
			int x = (int) (number(child(xform, "PinX"), 1) * POINTS_PER_INCH) - 55;
			int y = (int) ((pageHeight - number(child(xform, "PinY"), 1)) * POINTS_PER_INCH) - 20;
			// Negative coordinates are raised to 0 before the 120 offset is added.
			step.setLocation(new Point(Math.max(0, x), Math.max(0, y) + 120));
			steps.put(id, step);
		}
		HashSet reached = new HashSet();
		for (Iterator it = connectorEnds.keySet().iterator(); it.hasNext();)
		{
			Object connector = it.next();
			String[] ends = (String[]) connectorEnds.get(connector);
			VWMapNode from = (VWMapNode) steps.get(ends[0]);
			VWMapNode to = (VWMapNode) steps.get(ends[1]);
			// A connector counts only when both of its ends are glued to shapes that became steps.
			// An end that is unglued, or glued to another connector, means no route is made.
			if (from == null || to == null)
				continue;
			VWRouteDefinition route = map.createRoute(from, to);
			route.setName((String) connectorNames.get(connector));
			// Remembers the destination, so the launch step is not also routed to it below.
			reached.add(to);
		}
		VWMapNode[] all = map.getSteps();
		// Every step other than the launch step that no connector reaches gets a route from the
		// launch step. On a page with no connectors, this means every step.
		for (int i = 0; i < all.length; i++)
			if (all[i] != map.getStartStep() && !reached.contains(all[i]))
				map.createRoute(map.getStartStep(), all[i]);
	}

	/**
	 * Compares the name against each step of the map in turn.
	 */
	private static boolean isStepName(VWMapDefinition map, String name)
	{
		VWMapNode[] steps = map.getSteps();
		for (int i = 0; i < steps.length; i++)
			if (name.equals(steps[i].getName()))
				return true;
		return false;
	}

	/**
	 * The name with every character that is not a letter, digit or underscore made an underscore,
	 * starting with a letter.
	 */
	private static String identifier(String name)
	{
		// The \W pattern turns each non-word character into an underscore. A result that is empty
		// or does not start with a letter gets the prefix "Page". For example, "Order Flow-2"
		// becomes "Order_Flow_2", and "2nd" becomes "Page2nd".
		String id = (name == null) ? "" : name.trim().replaceAll("\\W", "_");
		return (id.length() == 0 || !Character.isLetter(id.charAt(0))) ? "Page" + id : id;
	}

	private static Element child(Element parent, String tag)
	{
		// Returns the first matching direct child, or null. Because a null parent yields no
		// children, chained calls never throw.
		Element[] found = children(parent, tag);
		return (found.length > 0) ? found[0] : null;
	}

	private static Element[] children(Element parent, String tag)
	{
		ArrayList list = new ArrayList();
		// Walks only the direct children and matches the exact node name, so nested elements with
		// the same tag are not found.
		for (Node n = (parent != null) ? parent.getFirstChild() : null; n != null; n = n.getNextSibling())
			if (n instanceof Element && tag.equals(n.getNodeName()))
				list.add(n);
		return (Element[]) list.toArray(new Element[list.size()]);
	}

	private static double number(Element e, double defaultValue)
	{
		try
		{
			// Returns the default when the element is missing or its text is not a number. For
			// example, text " 8.5 " gives 8.5.
			return (e != null) ? Double.parseDouble(e.getTextContent().trim()) : defaultValue;
		}
		catch (NumberFormatException ex)
		{
			return defaultValue;
		}
	}

	/**
	 * The drawing's file; Next reads the drawing.
	 */
	private class FilePanel extends JPanel implements IVWWizardPanel, ActionListener
	{
		private JTextField m_fileField = new JTextField(30);
		private JButton m_browseButton = new JButton(s_browse);
		FilePanel()
		{
			super(new BorderLayout(5, 5));
			JPanel filePanel = new JPanel(new BorderLayout(5, 5));
			filePanel.add(new JLabel(s_file), BorderLayout.WEST);
			filePanel.add(m_fileField, BorderLayout.CENTER);
			filePanel.add(m_browseButton, BorderLayout.EAST);
			add(filePanel, BorderLayout.NORTH);
			m_browseButton.addActionListener(this);
		}

		public void actionPerformed(ActionEvent event)
		{
			// The chooser opens at the path already typed in the field.
			JFileChooser chooser = new JFileChooser(m_fileField.getText());
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
				m_fileField.setText(chooser.getSelectedFile().getPath());
		}

		public void checkForErrors() throws Exception
		{
			// Any failure, such as an unreadable file, bad XML or no pages, is thrown from here to
			// the wizard, and m_newWorkflows is then left unchanged.
			m_newWorkflows = readDrawing(new File(m_fileField.getText().trim()));
		}

		public void initialize()
		{
		}

		public String getInstructions()
		{
			return s_instructions;
		}

		public String getTitle()
		{
			return s_title;
		}

		public String getUniqueIdentifier()
		{
			return "visioFile";
		}

		public void releaseResources()
		{
		}

		public String getHelpTopic()
		{
			return "";
		}
	}

	/**
	 * The workflows read and the choice for names in use.
	 */
	private class WorkflowsPanel extends JPanel implements IVWWizardPanel
	{
		private JList m_workflowList = new JList();
		/**
		 * Starts checked, which matches the default read by getShouldRenameNewWorkflows.
		 */
		private JCheckBox m_renameBox = new JCheckBox(s_rename, true);

		WorkflowsPanel()
		{
			super(new BorderLayout(5, 5));
			add(new JScrollPane(m_workflowList), BorderLayout.CENTER);
			add(m_renameBox, BorderLayout.SOUTH);
		}

		public void checkForErrors()
		{
		}

		public void initialize()
		{
			// This relies on the file page having set m_newWorkflows before this page is
			// initialized.
			VWWorkflowDefinition[] workflows = m_newWorkflows.getWorkflows();
			String[] names = new String[workflows.length];
			for (int i = 0; i < workflows.length; i++)
				names[i] = workflows[i].getName();
			m_workflowList.setListData(names);
		}

		public String getInstructions()
		{
			return s_workflows;
		}

		public String getTitle()
		{
			return s_title;
		}

		public String getUniqueIdentifier()
		{
			return "workflows";
		}

		public void releaseResources()
		{
		}

		public String getHelpTopic()
		{
			return "";
		}
	}
}
