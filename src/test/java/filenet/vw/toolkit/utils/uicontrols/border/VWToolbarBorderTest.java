/*
 * Builds a toolbar border with a flag mask of ADD, DELETE and INITATT, and checks that only those
 * buttons are created. A click must reach the registered listener as an event carrying the
 * button's flag. A client request from the border's client panel must disable a button, while a
 * request from another source is ignored. All Swing work runs on the event thread through
 * invokeAndWait.
 */
package filenet.vw.toolkit.utils.uicontrols.border;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class VWToolbarBorderTest
{
	/**
	 * Depth-first search by component name. The first match is cast to AbstractButton, so the name
	 * must belong to a button. Returns null when no component has the name, which the test uses to
	 * show a button was never created.
	 */
	private static AbstractButton find(Container c, String name)
	{
		for (Component child : c.getComponents())
		{
			if (name.equals(child.getName()))
				return (AbstractButton) child;
			if (child instanceof Container)
			{
				AbstractButton b = find((Container) child, name);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	@Test
	public void flagMaskChoosesButtonsAndClickReachesClientListener() throws Exception
	{
		List<VWToolbarBorderActionEvent> events = new ArrayList<>();
		VWToolbarBorder[] holder = new VWToolbarBorder[1];
		JFrame[] frame = new JFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			holder[0] = new VWToolbarBorder("Load balancers", VWToolbarBorder.ADD | VWToolbarBorder.DELETE | VWToolbarBorder.INITATT);
			holder[0].addToolbarBorderActionNotifier(e -> events.add(e));
			frame[0] = new JFrame("border");
			frame[0].getContentPane().add(holder[0]);
			frame[0].setSize(300, 150);
			frame[0].setVisible(true);
		});
		VWToolbarBorder border = holder[0];

		AbstractButton add = find(border, "m_addButton_VWToolbarBorder");
		AbstractButton delete = find(border, "m_deleteButton_VWToolbarBorder");
		assertTrue(add.isShowing() && delete.isShowing());
		// The InitAtt button is created as a toggle button.
		assertTrue(find(border, "m_initAttButton_VWToolbarBorder") instanceof javax.swing.JToggleButton);
		assertNull(find(border, "m_copyButton_VWToolbarBorder"));
		assertNull(find(border, "m_upButton_VWToolbarBorder"));

		SwingUtilities.invokeAndWait(() -> delete.doClick());
		assertEquals(1, events.size());
		// The event's id is the clicked button's flag, and its source is the border.
		assertEquals(VWToolbarBorder.DELETE, events.get(0).getID());
		assertSame(border, events.get(0).getSource());

		// The client disables Add: the button goes grey and a click no longer reports it.
		SwingUtilities.invokeAndWait(() -> border.clientActionPerformed(new VWToolbarBorderClientActionEvent(border.getClientPanel(), 2, VWToolbarBorder.ADD)));
		assertFalse(add.isEnabled());
		assertEquals(2, border.getControlStatus(VWToolbarBorder.ADD));
		SwingUtilities.invokeAndWait(() -> add.doClick());
		// The count stays at one, because doClick on a disabled button fires no action.
		assertEquals(1, events.size());
		// A request from another source is ignored.
		SwingUtilities.invokeAndWait(() -> border.clientActionPerformed(new VWToolbarBorderClientActionEvent(border, 1, VWToolbarBorder.ALL)));
		assertFalse(add.isEnabled());
		SwingUtilities.invokeAndWait(() -> frame[0].dispose());
	}
}
