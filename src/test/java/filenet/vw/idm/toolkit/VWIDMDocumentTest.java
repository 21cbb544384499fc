/*
 * Drives VWIDMBaseFactory and IVWIDMDocument against a temp copy of the sample content-engine
 * data. It covers adding a document through the add dialog, reading it, checking it out and in
 * through the check-in dialog, cancelling a checkout, checkouts held by other users, and behaviour
 * without a repository. The dialogs block while shown, so press starts a background thread that
 * waits for the dialog, fills it and clicks its button before the test's own call blocks. The
 * shared factory instance is logged on as alice once for the whole class.
 */
package filenet.vw.idm.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import filenet.vw.api.VWException;
import filenet.vw.api.VWWorkflowCollectionDefinition;
import filenet.vw.api.VWWorkflowDefinition;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

public class VWIDMDocumentTest
{
	/**
	 * The file the repository reads and writes; the tests read its text to check what was
	 * persisted.
	 */
	static File s_data;

	/**
	 * A copy of the sample content-engine data, and the factory logged on to it as alice.
	 */
	@BeforeClass
	public static void configure() throws Exception
	{
		s_data = File.createTempFile("ce-data", ".xml");
		s_data.deleteOnExit();
		Files.copy(Paths.get("stubs/ce-data.xml"), s_data.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The data location is passed through a system property, and the JAAS configuration is
		// reloaded so that logons use stubs/jaas.conf.
		System.setProperty("ce.stub.data", s_data.getPath());
		System.setProperty("java.security.auth.login.config", "stubs/jaas.conf");
		javax.security.auth.login.Configuration.getConfiguration().refresh();
		logon(VWIDMBaseFactory.instance(), "alice");
	}

	static VWIDMBaseFactory logon(VWIDMBaseFactory factory, String user)
	{
		// Points the factory at the data file and sets the password to the user name followed by
		// -pw, e.g. alice-pw. It returns the same factory so that calls can be chained.
		factory.setProperty("ceURI", s_data.toURI().toString());
		factory.setProperty("user", user);
		factory.setProperty("password", user + "-pw");
		return factory;
	}

	@Test
	public void addReadCheckOutCheckInAndCancelCheckout() throws Exception
	{
		VWIDMBaseFactory factory = VWIDMBaseFactory.instance();
		VWWorkflowCollectionDefinition collection = new VWWorkflowCollectionDefinition();
		collection.setName("Orders");
		collection.addWorkflow(new VWWorkflowDefinition());
		IVWIDMDialog add = factory.getAddDialog(null, null, write(collection), "XPDL_WorkflowDefinition");
		add.setFilename("Orders.xpdl");
		// Must be called before showDialog, which blocks until the background thread clicks Add;
		// the empty filler leaves the dialog as it was set above.
		press(VWIDMDialog.class, "Add", dialog -> { });
		// 0 is the result after Add, and the dialog is disposed afterwards.
		assertEquals(0, add.showDialog(null));
		assertFalse(((Window) add).isDisplayable());
		IVWIDMDocument added = (IVWIDMDocument) add.getSelectedItem();
		assertEquals("Orders.xpdl", added.getLabel());
		assertEquals("1.0", added.getVersionNumber());
		assertTrue(added.canCheckout());
		assertFalse(added.isExclusiveLockOwner() || added.canCheckin());

		// getIdWithVer is the id, a slash and the version; the part before the slash addresses the
		// document in OS1.
		String docId = added.getIdWithVer().split("/")[0];
		IVWIDMDocument doc = factory.getIDMDocument("OS1", docId, "1.0");
		assertEquals("Orders", read(doc.getContents()).getName());

		// getContents(true) checks the document out to the current user, who then owns the lock
		// and may check in or cancel.
		VWWorkflowCollectionDefinition checkedOut = read(doc.getContents(true));
		assertTrue(doc.isExclusiveLockOwner() && doc.canCheckin() && doc.canCancelCheckout());
		assertFalse(doc.canCheckout());
		checkedOut.setDescription("second version");
		doc.setMimeType(2);
		// The filler replaces the text field that shows the file name with Orders v2, which
		// becomes the new label.
		press(VWIDMDialog.class, "Check In", dialog -> find(dialog, JTextComponent.class, "Orders.xpdl").setText("Orders v2"));
		// Check-in makes 2.0 the current version and keeps 1.0, as the description assertions
		// below show.
		assertTrue(doc.checkin(null, write(checkedOut), true, "Orders.xpdl", "Checkin Workflow Definition"));
		assertEquals("2.0", doc.getVersionNumber());
		assertEquals("Orders v2", doc.getLabel());
		assertFalse(doc.isExclusiveLockOwner() || doc.canCheckin());
		assertTrue(doc.canCheckout());
		// A null version gives the current version, which holds the new description; asking for
		// 1.0 explicitly still gives the old contents without one.
		assertEquals("second version", read(factory.getIDMDocument("OS1", docId, null).getContents()).getDescription());
		assertEquals(null, read(factory.getIDMDocument("OS1", docId, "1.0").getContents()).getDescription());

		// markCheckout takes the lock without reading contents, and cancelCheckoutNoUI releases it
		// without a dialog, leaving 2.0 current.
		doc.markCheckout();
		assertTrue(doc.isExclusiveLockOwner());
		doc.cancelCheckoutNoUI();
		assertFalse(doc.isExclusiveLockOwner() || doc.canCheckin());
		assertTrue(doc.canCheckout());
		// An empty version string also resolves to the current version.
		assertEquals("2.0", factory.getIDMDocument("OS1", docId, "").getVersionNumber());
		String data = Files.readString(s_data.toPath());
		// After the cancel, the file must hold no VersionStatus 3 entry, and the value set by
		// setMimeType(2) must be stored as application/xpdl+xml.
		assertFalse(data.contains("VersionStatus=\"3\""));
		assertTrue(data.contains("MimeType=\"application/xpdl+xml\""));
	}

	/**
	 * Who may check in: the holder of the checkout, and the user who checked in the released
	 * version, who assumes the checkout; nobody else.
	 */
	@Test
	public void checkoutOfAnotherUser() throws Exception
	{
		// Added directly through the shared factory, so alice is the user who checked in the
		// released version.
		VWIDMDocument doc = VWIDMBaseFactory.instance().addDocument("OS1", "WorkflowDefinition", "Shared.pep", new byte[] { 1 });
		String docId = doc.getIdWithVer().split("/")[0];
		// A separate factory instance logs on as bob; instance() stays logged on as alice.
		IVWIDMDocument bobs = logon(new VWIDMBaseFactory(), "bob").getIDMDocument("OS1", docId, null);
		bobs.getContents(true);
		assertTrue(bobs.isExclusiveLockOwner());
		assertFalse(doc.isExclusiveLockOwner() || doc.canCheckout());
		// Alice may still check in while bob holds the checkout, although she owns no lock and
		// cannot check out.
		assertTrue(doc.canCheckin());

		IVWIDMDocument carols = logon(new VWIDMBaseFactory(), "carol").getIDMDocument("OS1", docId, null);
		assertFalse(carols.canCheckin());
		try
		{
			// Carol's attempt must fail with a message that names bob's distinguished name.
			carols.getContents(true);
			fail("carol took bob's checkout");
		}
		catch (VWException ex)
		{
			assertTrue(ex.getMessage(), ex.getMessage().contains("checked out by cn=bob"));
		}

		// Alice takes over the checkout, and bob's handle no longer reports that it owns the lock.
		doc.getContents(true);
		assertTrue(doc.isExclusiveLockOwner());
		assertFalse(bobs.isExclusiveLockOwner());
	}

	/**
	 * Without a repository the strings still answer and saving to it is not possible; a wrong
	 * password is no repository either.
	 */
	@Test
	public void withoutRepository() throws Exception
	{
		VWIDMBaseFactory factory = new VWIDMBaseFactory();
		// Resource strings answer without any repository; string 9 formatted with string 5 gives
		// the expected title.
		assertEquals("About Workflow Designer", factory.getVWString(9).toString(factory.getVWString(5).toString()));
		assertFalse(factory.getCanSaveToDMS());
		try
		{
			factory.getIDMDocument("OS1", "{0}", null);
			fail("a document without a repository");
		}
		catch (VWException ex)
		{
			assertEquals("No document repository is configured.", ex.getMessage());
		}
		// A wrong password gives false even with the URI and user set. Restoring it gives true
		// again, so the answer follows the current properties.
		logon(factory, "alice").setProperty("password", "wrong");
		assertFalse(factory.getCanSaveToDMS());
		factory.setProperty("password", "alice-pw");
		assertTrue(factory.getCanSaveToDMS());
	}

	static byte[] write(VWWorkflowCollectionDefinition collection) throws VWException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		collection.write(out);
		return out.toByteArray();
	}

	static VWWorkflowCollectionDefinition read(byte[] contents) throws VWException
	{
		return VWWorkflowCollectionDefinition.read(new ByteArrayInputStream(contents));
	}

	/**
	 * On another thread, waits for the next dialog of this class to show, lets fill set its fields
	 * and presses its button with this text (both on the event thread).
	 */
	public static void press(Class dialogClass, String button, Consumer<Window> fill)
	{
		// Polls every 50 ms, up to 400 times (about 20 s), for a showing window of the class; the
		// filler and the click run on the event thread through invokeAndWait. If no window appears
		// in time, the thread ends without clicking.
		new Thread(() ->
		{
			try
			{
				for (int i = 0; i < 400; i++, Thread.sleep(50))
					for (Window w : Window.getWindows())
						if (dialogClass.isInstance(w) && w.isShowing())
						{
							SwingUtilities.invokeAndWait(() ->
							{
								fill.accept(w);
								find(w, AbstractButton.class, button).doClick();
							});
							// Returns after the first click, so each call presses at most once.
							return;
						}
			}
			catch (Exception ex)
			{
				// Exceptions are only printed; they do not fail the test by themselves.
				ex.printStackTrace();
			}
		}).start();
	}

	/**
	 * The component of this class in the container whose text is text (any when null).
	 */
	public static <T extends Component> T find(Container container, Class<T> type, String text)
	{
		for (Component c : container.getComponents())
		{
			// With text null, any component of the type matches; otherwise only a button or text
			// component whose text equals it matches. The search runs depth first in component
			// order.
			if (type.isInstance(c) && (text == null || c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())
				|| c instanceof JTextComponent && text.equals(((JTextComponent) c).getText())))
				return type.cast(c);
			if (c instanceof Container && find((Container) c, type, text) != null)
				return find((Container) c, type, text);
		}
		return null;
	}

	/**
	 * Selects the item of the dialog's list that is shown as text.
	 */
	public static void select(Window dialog, String text)
	{
		// Uses the first JList found in the dialog; when several items match, the last one stays
		// selected, and the assertion uses the text as its message.
		JList list = find(dialog, JList.class, null);
		for (int i = 0; i < list.getModel().getSize(); i++)
			if (text.equals(list.getModel().getElementAt(i).toString()))
				list.setSelectedIndex(i);
		assertNotNull(text, list.getSelectedValue());
	}
}
