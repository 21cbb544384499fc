/*
 * Keeps a non-modal tabbed window in step with the workflow held by the property data. The
 * constructor builds nine VWRowsPanel tables: the first five are editable and report edits back to
 * this dialog, and the last four are read only. reinitialize fills all of them from the workflow,
 * and runs again on the map change events that concern it. stateChanged handles edits: it writes
 * the name and base workflow or rebuilds one group of fields, then marks the data dirty. A
 * VWException is shown to the user and the tabs are reread. releaseReferences unregisters the
 * listener and disposes the window.
 */
package filenet.vw.toolkit.design.property.dialog;

import filenet.vw.api.VWException;
import filenet.vw.api.VWFieldDefinition;
import filenet.vw.api.VWFieldType;
import filenet.vw.api.VWMapDefinition;
import filenet.vw.api.VWMilestoneDefinition;
import filenet.vw.api.VWPartnerLinkDefinition;
import filenet.vw.api.VWRuleSetDefinition;
import filenet.vw.api.VWWorkflowDefinition;
import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.design.property.VWAuthPropertyData;
import filenet.vw.toolkit.design.property.event.IVWMapChangedListener;
import filenet.vw.toolkit.design.property.event.VWMapChangedEvent;
import filenet.vw.toolkit.design.property.resources.VWResource;
import filenet.vw.toolkit.design.property.tables.VWRowsPanel;
import filenet.vw.toolkit.utils.VWFieldValues;
import filenet.vw.toolkit.utils.VWStringUtils;
import filenet.vw.toolkit.utils.dialog.VWMessageDialog;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The Workflow Properties window of the workflow being designed. Its tabs have ids: 0 general
 * (name and base workflow), 2 data fields, 3 attachments, 4 workflow groups, 24 XML fields,
 * 1 maps, 6 milestones, 22 partner links, 23 rule sets. The general and field tabs are edited in
 * place; a change to the fields is announced as property change 506. It follows every workflow
 * loaded (map change 554).
 */
public class VWWorkflowPropertiesDialog extends JDialog implements IVWMapChangedListener, ChangeListener
{
	/**
	 * Indexed like m_tabs and like the titles array in the constructor. showTab turns an id into
	 * that index: for example, id 24 selects index 4, the XML fields, and id 1 selects index 5,
	 * the maps.
	 */
	private static final int[] s_tabIds = { 0, 2, 3, 4, 24, 1, 6, 22, 23 };
	/** The field type of each field tab; 0 for the data fields, of the remaining types. */
	private static final int[] s_fieldTypes = { 0, VWFieldType.FIELD_TYPE_ATTACHMENT, VWFieldType.FIELD_TYPE_PARTICIPANT, VWFieldType.FIELD_TYPE_XML };
	/**
	 * The types the Type combo offers, in this order. They are also the only types that
	 * getDataType can map a localized name back to.
	 */
	private static final int[] s_dataTypes = { VWFieldType.FIELD_TYPE_INT, VWFieldType.FIELD_TYPE_STRING, VWFieldType.FIELD_TYPE_BOOLEAN,
			VWFieldType.FIELD_TYPE_FLOAT, VWFieldType.FIELD_TYPE_TIME };

	private VWAuthPropertyData m_authPropertyData = null;
	private JTabbedPane m_tabbedPane = new JTabbedPane();
	/**
	 * Index 0 is the general tab. Indexes 1 to 4 hold field tab t at t + 1, where t indexes
	 * s_fieldTypes. Indexes 5 to 8 hold the maps, milestones, partner links and rule sets.
	 */
	private VWRowsPanel[] m_tabs = new VWRowsPanel[s_tabIds.length];

	public VWWorkflowPropertiesDialog(VWAuthPropertyData authPropertyData)
	{
		// false makes the window non-modal, so it can stay open while map change events reload it.
		super(authPropertyData.getMainContainer(), VWResource.s_workflowProperties, false);
		m_authPropertyData = authPropertyData;
		String[] titles = { VWResource.s_general, VWResource.s_dataFields, VWResource.s_attachments, VWResource.s_workflowGroups,
				VWResource.s_xmlFields, VWResource.s_maps, VWResource.s_milestones, VWResource.s_partnerLinks, VWResource.s_ruleSets };
		String[] twoColumns = { VWResource.s_name, VWResource.s_value };
		for (int i = 0; i < m_tabs.length; i++)
		{
			// The arguments differ by tab. The data fields tab gets three columns and a new-row
			// default of String type. Tabs 2 to 4 get two columns with empty defaults. The general
			// tab gets null defaults. Tabs 5 to 8 get non-editable columns and no change listener,
			// so stateChanged never hears from them.
			if (i == 1)
				m_tabs[i] = new VWRowsPanel(titles[i], new String[] { VWResource.s_name, VWResource.s_type, VWResource.s_value },
						new boolean[] { true, true, true }, new String[] { "", VWFieldType.getLocalizedString(VWFieldType.FIELD_TYPE_STRING), "" }, this);
			else if (i <= 4)
				m_tabs[i] = new VWRowsPanel(titles[i], twoColumns, new boolean[] { true, true }, (i == 0) ? null : new String[] { "", "" }, this);
			else
				m_tabs[i] = new VWRowsPanel(titles[i], twoColumns, new boolean[] { false, false }, null, null);
			m_tabbedPane.addTab(titles[i], m_tabs[i]);
		}
		JComboBox typeCombo = new JComboBox();
		for (int i = 0; i < s_dataTypes.length; i++)
			typeCombo.addItem(VWFieldType.getLocalizedString(s_dataTypes[i]));
		// Column 1 of the data fields tab is edited through this combo, so its cells hold
		// localized type names, which getDataType maps back to types.
		m_tabs[1].getTable().getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(typeCombo));
		getContentPane().add(m_tabbedPane);
		Dimension size = VWStringUtils.stringToDimension(VWResource.s_workflowPropertiesDialogDim);
		// If parsing the resource gives null, the size falls back to 500 by 350.
		setSize((size != null) ? size : new Dimension(500, 350));
		setLocationRelativeTo(getOwner());
		// Registered before the first reinitialize; releaseReferences removes it again.
		m_authPropertyData.getMapChangeEventNotifier().addMapChangedListener(this);
		reinitialize();
	}

	/**
	 * Shows the tab of the id and selects the item of the name in it.
	 */
	public void showTab(int nTabId, String itemName)
	{
		for (int i = 0; i < s_tabIds.length; i++)
		{
			// Tab ids are distinct, so at most one index matches. Each matching row replaces the
			// selection, so the last row whose first column equals itemName stays selected. A null
			// name selects no row.
			if (s_tabIds[i] != nTabId)
				continue;
			m_tabbedPane.setSelectedIndex(i);
			String[][] rows = m_tabs[i].getRows();
			for (int j = 0; j < rows.length; j++)
				if (itemName != null && itemName.equals(rows[j][0]))
					m_tabs[i].getTable().setRowSelectionInterval(j, j);
		}
	}

	/**
	 * Reads the tabs again from the workflow.
	 */
	public void reinitialize()
	{
		try
		{
			VWWorkflowDefinition wf = m_authPropertyData.getWorkflowDefinition();
			// Without a workflow, every tab keeps the rows it had.
			if (wf == null)
				return;
			// Row 0 holds the name and row 1 the base workflow. stateChanged reads them back by
			// these positions, not by their labels.
			m_tabs[0].setRows(new Object[][] { { VWResource.s_name, wf.getName() }, { VWResource.s_baseWorkflow, wf.getBaseWorkClassName() } });
			VWFieldDefinition[] fields = wf.getFields();
			for (int t = 0; t < s_fieldTypes.length; t++)
			{
				Vector rows = new Vector();
				// isOfTab puts each field in exactly one of the four field tabs. Only the data
				// fields tab adds the localized type as a middle column.
				for (int i = 0; i < fields.length; i++)
					if (isOfTab(fields[i], t))
						rows.addElement((t == 0) ? new Object[] { fields[i].getName(), VWFieldType.getLocalizedString(fields[i].getFieldType()), VWFieldValues.toText(fields[i].getValue()) }
								: new Object[] { fields[i].getName(), VWFieldValues.toText(fields[i].getValue()) });
				m_tabs[t + 1].setRows(toArray(rows));
			}
			// lists[0] to lists[3] fill m_tabs[5] to m_tabs[8]. Maps and rule sets show a blank
			// second column.
			Vector[] lists = { new Vector(), new Vector(), new Vector(), new Vector() };
			VWMapDefinition[] maps = wf.getMaps();
			for (int i = 0; i < maps.length; i++)
				lists[0].addElement(new Object[] { maps[i].getName(), "" });
			VWMilestoneDefinition[] milestones = wf.getMilestones();
			for (int i = 0; i < milestones.length; i++)
				lists[1].addElement(new Object[] { milestones[i].getName(), milestones[i].getMessage() });
			VWPartnerLinkDefinition[] partnerLinks = wf.getPartnerLinks();
			for (int i = 0; i < partnerLinks.length; i++)
				lists[2].addElement(new Object[] { partnerLinks[i].getName(), partnerLinks[i].getWSDLURL() });
			VWRuleSetDefinition[] ruleSets = wf.getRuleSets();
			for (int i = 0; i < ruleSets.length; i++)
				lists[3].addElement(new Object[] { ruleSets[i].getName(), "" });
			for (int i = 0; i < lists.length; i++)
				m_tabs[5 + i].setRows(toArray(lists[i]));
		}
		catch (Exception ex)
		{
			// An exception partway through leaves the tabs filled so far updated and the rest as
			// they were.
			VWDebug.logException(ex);
		}
	}

	public void releaseReferences()
	{
		if (m_authPropertyData != null)
			m_authPropertyData.getMapChangeEventNotifier().removeMapChangedListener(this);
		m_authPropertyData = null;
		dispose();
	}

	public void mapChanged(VWMapChangedEvent event)
	{
		// 554 is a workflow loaded and 516 is maps changed. Other ids do not reload the tabs, such
		// as the 555 this dialog sends on a rename.
		if (event.getID() == 554 || event.getID() == 516)
			reinitialize();
	}

	/**
	 * The user edited the general or a field tab.
	 */
	public void stateChanged(ChangeEvent event)
	{
		VWWorkflowDefinition wf = m_authPropertyData.getWorkflowDefinition();
		if (wf == null)
			return;
		try
		{
			if (event.getSource() == m_tabs[0])
			{
				String[][] rows = m_tabs[0].getRows();
				// An empty base workflow cell is stored as null. This is set on every edit of the
				// general tab, even when only the name changed.
				wf.setBaseWorkClassName(rows[1][1].length() > 0 ? rows[1][1] : null);
				// The rename and its 555 event happen only when the text differs from the current
				// name.
				if (!rows[0][1].equals(wf.getName()))
				{
					wf.setName(rows[0][1]);
					m_authPropertyData.getMapChangeEventNotifier().notifyMapChange(555);
				}
			}
			else
				for (int t = 0; t < s_fieldTypes.length; t++)
					if (event.getSource() == m_tabs[t + 1])
						storeFields(wf, t);
			// Reached only when no VWException was thrown, including for edits that changed
			// nothing.
			m_authPropertyData.setDirty();
		}
		catch (VWException ex)
		{
			// After the message, rereading the workflow puts back the values that the edit could
			// not store.
			VWMessageDialog.showOptionDialog(this, ex.getLocalizedMessage(), 1);
			reinitialize();
		}
	}

	/**
	 * The fields of the field tab t are replaced by its rows.
	 */
	private void storeFields(VWWorkflowDefinition wf, int t) throws VWException
	{
		// The fields of tab t are deleted first and then rebuilt from the rows. arrays keeps the
		// names of fields that were arrays, so a row that keeps such a name is rebuilt as an
		// array. A renamed row comes back as a single value: for example, an array field Items
		// renamed to List.
		VWFieldDefinition[] fields = wf.getFields();
		Vector arrays = new Vector();
		Vector removed = new Vector();
		for (int i = 0; i < fields.length; i++)
		{
			if (!isOfTab(fields[i], t))
				continue;
			if (fields[i].isArray())
				arrays.addElement(fields[i].getName());
			removed.addElement(fields[i]);
			wf.deleteField(fields[i].getName());
		}
		String[][] rows = m_tabs[t + 1].getRows();
		Vector inserted = new Vector();
		try
		{
			for (int i = 0; i < rows.length; i++)
			{
				// A row with a blank name is skipped, so clearing a name removes that field.
				if (rows[i][0].length() == 0)
					continue;
				int nType = (t > 0) ? s_fieldTypes[t] : getDataType(rows[i][1]);
				VWFieldDefinition field = new VWFieldDefinition(rows[i][0], nType, arrays.contains(rows[i][0]));
				// The value is in the last column: index 2 on the data fields tab and index 1 on
				// the others.
				field.setValue(VWFieldValues.fromText(rows[i][rows[i].length - 1], nType, field.isArray()));
				wf.insertField(field);
				inserted.addElement(field.getName());
			}
		}
		catch (VWException ex)
		{
			// Undoes this call: deletes what it inserted, restores the deleted definitions, then
			// rethrows so stateChanged shows the error.
			for (int i = 0; i < inserted.size(); i++)
				wf.deleteField((String) inserted.elementAt(i));
			for (int i = 0; i < removed.size(); i++)
				wf.insertField((VWFieldDefinition) removed.elementAt(i));
			throw ex;
		}
		// Sent only after every row has been inserted.
		m_authPropertyData.getPropertyChangeEventNotifier().notifyPropertyChange(this, 506);
	}

	private static boolean isOfTab(VWFieldDefinition field, int nTab)
	{
		int nType = field.getFieldType();
		if (nTab > 0)
			return nType == s_fieldTypes[nTab];
		// The data fields tab takes every type other than attachment, participant and XML, so any
		// other type shows there.
		return nType != s_fieldTypes[1] && nType != s_fieldTypes[2] && nType != s_fieldTypes[3];
	}

	private static int getDataType(String typeName)
	{
		for (int i = 0; i < s_dataTypes.length; i++)
			if (VWFieldType.getLocalizedString(s_dataTypes[i]).equals(typeName))
				return s_dataTypes[i];
		// No match, for example a blank or unknown type cell, gives String.
		return VWFieldType.FIELD_TYPE_STRING;
	}

	private static Object[][] toArray(Vector rows)
	{
		// Each element is an Object[] row, which copyInto can store into the Object[][].
		Object[][] result = new Object[rows.size()][];
		rows.copyInto(result);
		return result;
	}
}
