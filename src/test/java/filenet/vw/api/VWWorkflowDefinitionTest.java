/*
 * Builds collections of two workflows in memory, writes them out as text, and reads them back. The
 * tests check that a round trip gives identical text, that validation reports the expected errors,
 * that export flattens inherited workflows, and that bad input or clashing names raise
 * VWException. addWorkflow and newCollection give every test the same fixture: Orders and Returns,
 * each holding fields, a submap, three added steps, routes, a milestone, a partner link and a rule
 * set. toText turns a collection or one workflow into a UTF-8 string, and comparing those strings
 * is how the tests judge two definitions equal.
 */
package filenet.vw.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VWWorkflowDefinitionTest
{
	/**
	 * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so the .xpdl
	 * and .pep files written here never meet across tests.
	 */
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	/**
	 * A workflow as the designer builds one: a new definition named and added to the collection,
	 * its launch step placed, then fields, a submap, and general, submap and system steps joined
	 * by routes, one with a condition.
	 */
	private static VWWorkflowDefinition addWorkflow(VWWorkflowCollectionDefinition collection, String name) throws VWException
	{
		VWWorkflowDefinition wf = new VWWorkflowDefinition();
		wf.setName(name);
		// The workflow joins the collection right after it is named. A later workflow or rename to
		// the same name is rejected, as readAndAddRejectWhatTheDesignerReports shows.
		collection.addWorkflow(wf);
		wf.setAuthorTool("Process Designer");
		// collectionWrittenAsXpdlReadsBackEqual expects this exact location to survive the round
		// trip.
		wf.getMainMap().getStartStep().setLocation(new Point(50, 50));
		wf.getMainMap().getStartStep().setAttribute("stepType", Integer.valueOf(1));
		VWFieldDefinition amount = new VWFieldDefinition("Amount", VWFieldType.FIELD_TYPE_INT, false);
		amount.setValue(Integer.valueOf(0));
		wf.insertField(amount);
		// The two fields differ in the third constructor argument, and the route condition below
		// indexes Reviewers as Reviewers[1].
		wf.insertField(new VWFieldDefinition("Reviewers", VWFieldType.FIELD_TYPE_STRING, true));

		VWMapDefinition review = new VWMapDefinition("Review");
		wf.insertMap(review);
		// Check belongs to the Review submap, so the main map holds only LaunchStep, Approve,
		// CallReview and Count.
		VWStepDefinition check = review.createStep("Check");
		check.setDescription("Check the order");

		VWMapDefinition main = wf.getMainMap();
		// Approve must be the first step created on the main map, because the tests reach it as
		// getStep(1), for example to read back its Limit parameter of 500.
		VWStepDefinition approve = main.createStep("Approve");
		approve.setRequestedInterface("Approval Form");
		approve.setPostAssignments(new String[][] { { "Amount", "Amount + 1" } });
		VWParameterDefinition param = new VWParameterDefinition("Limit", VWFieldType.FIELD_TYPE_INT, false);
		param.setValue(Integer.valueOf(500));
		approve.setParameterDefinitions(new VWParameterDefinition[] { param });
		VWCompoundStepDefinition submapStep = main.createCompoundStep("CallReview");
		// The call instruction names the submap by its map name;
		// validateChecksNamesLaunchStepAndSubmaps shows that a call naming a map that does not
		// exist is reported with that name as context.
		submapStep.createInstruction(VWInstructionDefinition.ACTION_CALL).setParameters(new String[] { "Review" });
		VWCompoundStepDefinition systemStep = main.createCompoundStep("Count");
		systemStep.createInstruction(VWInstructionDefinition.ACTION_ASSIGN).setParameters(new String[] { "Amount", "0" });
		// The validation test rewrites the text of route id 1 to step 2 and sets a condition on
		// Approve's first next route, so the order of these createRoute calls matters.
		main.createRoute(main.getStartStep(), approve);
		// On the untouched fixture validate finds nothing wrong with this condition, while "Amount
		// > Limit" yields one error whose context is Limit.
		main.createRoute(approve, submapStep).setCondition("Amount > 100 and Reviewers[1] <> \"none\"");
		main.createRoute(approve, systemStep);
		main.createTextAnnotation("Orders over 100 are reviewed").setLocation(new Point(10, 200));
		wf.insertMilestone(new VWMilestoneDefinition("Approved", "The order was approved"));
		wf.insertPartnerLink(new VWPartnerLinkDefinition("Supplier", "http://localhost/supplier?wsdl", "urn:supplier", "SupplierPort", false));
		wf.insertRuleSet(new VWRuleSetDefinition("Discounts"));
		return wf;
	}

	private static String toText(VWWorkflowCollectionDefinition collection) throws VWException
	{
		// Written to memory and decoded as UTF-8, the same charset used when the tests turn the
		// text back into bytes.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		collection.write(out);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static String toText(VWWorkflowDefinition wf) throws VWException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wf.write(out);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static VWWorkflowCollectionDefinition newCollection() throws VWException
	{
		// No main workflow is set here; readAndAddRejectWhatTheDesignerReports expects
		// getMainWorkflow to return the same object as Orders, the first one added.
		VWWorkflowCollectionDefinition collection = new VWWorkflowCollectionDefinition();
		collection.setName("Workflow Collection");
		collection.setAuthorTool("Process Designer");
		addWorkflow(collection, "Orders");
		addWorkflow(collection, "Returns");
		return collection;
	}

	@Test
	public void collectionWrittenAsXpdlReadsBackEqual() throws Exception
	{
		VWWorkflowCollectionDefinition collection = newCollection();
		// Returns is chosen explicitly so that reading back proves the main-workflow choice is
		// stored, not defaulted to the first workflow.
		collection.setMainWorkflowByName("Returns");
		File file = m_folder.newFile("orders.xpdl");
		// The text goes through a real file and a FileInputStream, not only memory.
		Files.write(file.toPath(), toText(collection).getBytes(StandardCharsets.UTF_8));

		VWWorkflowCollectionDefinition read = VWWorkflowCollectionDefinition.read(new FileInputStream(file));
		// read reports source 2 for this .xpdl text and 1 for the .pep file in the next test; the
		// tests check only these values.
		assertEquals(2, read.getSource());
		assertEquals(2, read.getWorkflows().length);
		assertEquals("Returns", read.getMainWorkflow().getName());
		VWMapDefinition main = read.getWorkflow("Orders").getMainMap();
		assertTrue(main.getStartStep() instanceof VWStepDefinition);
		assertEquals(new Point(50, 50), main.getStartStep().getLocation());
		assertEquals("Approve", main.getStartStep().getNextRoutes()[0].getDestinationStep().getName());
		// Comparing the full serialised text catches any attribute the spot checks above miss.
		assertEquals(toText(collection), toText(read));
	}

	@Test
	public void workflowWrittenAsPepReadsBackEqual() throws Exception
	{
		VWWorkflowDefinition wf = newCollection().getWorkflow("Orders");
		String path = m_folder.getRoot() + File.separator + "orders.pep";
		wf.writeToFile(path);

		VWWorkflowDefinition read = VWWorkflowDefinition.readFromFile(path);
		assertEquals(toText(wf), toText(read));
		assertEquals(Integer.valueOf(500), ((VWStepDefinition) read.getMainMap().getStep(1)).getParameterDefinitions()[0].getValue());
		// The single-workflow .pep file can also be read as a collection, which then holds that
		// workflow as its main one.
		VWWorkflowCollectionDefinition asCollection = VWWorkflowCollectionDefinition.read(new FileInputStream(path));
		assertEquals(1, asCollection.getSource());
		assertEquals("Orders", asCollection.getMainWorkflow().getName());
	}

	@Test
	public void validateReportsMissingStepAndUnknownField() throws Exception
	{
		VWWorkflowDefinition wf = newCollection().getWorkflow("Orders");
		// The fixture itself must validate with zero errors, so every error below comes from the
		// edits.
		assertEquals(0, wf.validate(null, true).length);

		// a file whose route from Approve (step 1) names a step the map does not hold
		String text = toText(wf).replace("<Route id=\"1\" to=\"2\"", "<Route id=\"1\" to=\"9\"");
		// The edited text is read into a new definition, leaving wf unchanged for the next check.
		VWValidationError[] errors = VWWorkflowDefinition.read(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))).validate(null, true);
		assertEquals(1, errors.length);
		assertEquals(2, errors[0].getErrorType());
		assertEquals(1, errors[0].getSubStepId());
		assertEquals("Workflow", errors[0].getMapName());

		// This edits the live wf, whose routes are intact, so the one error comes only from the
		// condition.
		wf.getMainMap().getStep(1).getNextRoutes()[0].setCondition("Amount > Limit");
		errors = wf.validate(null, true);
		assertEquals(1, errors.length);
		assertEquals(2, errors[0].getErrorType());
		assertEquals("Limit", errors[0].getContext());
	}

	@Test
	public void validateChecksNamesLaunchStepAndSubmaps() throws Exception
	{
		VWWorkflowCollectionDefinition collection = newCollection();
		VWWorkflowDefinition wf = collection.getWorkflow("Orders");
		// Three faults at once: the name now starts with a digit, and a second step named Approve
		// calls the map Missing. The errors are expected in the order of types 6, 1 and 7.
		wf.setName("1Orders");
		wf.getMainMap().createCompoundStep("Approve").createInstruction(VWInstructionDefinition.ACTION_CALL).setParameters(new String[] { "Missing" });
		// The result maps each workflow name to its errors; Returns is untouched and gets no
		// entry.
		HashMap errors = collection.validate(null, true);
		VWValidationError[] found = (VWValidationError[]) errors.get("1Orders");
		assertEquals(3, found.length);
		assertEquals(6, found[0].getErrorType());
		assertEquals(1, found[1].getErrorType());
		assertEquals(7, found[2].getErrorType());
		assertEquals("Missing", found[2].getContext());
		assertNull(errors.get("Returns"));

		// a workflow without a launch step, inherited from no base: an error
		VWWorkflowDefinition noMain = VWWorkflowDefinition.read(new ByteArrayInputStream(toText(wf).replace("name=\"Workflow\"", "name=\"Other\"").getBytes(StandardCharsets.UTF_8)));
		// Renaming the map in the text leaves the workflow without its main map; the check reads
		// the second reported error.
		assertEquals(6, noMain.validate(null, true)[1].getErrorType());
		collection.removeWorkflow("1Orders");
		collection.removeWorkflow("Returns");
		// With no workflows left, the collection's own error sits under the key "~CollectionKey".
		assertEquals(1, ((VWValidationError[]) collection.validate(null, true).get("~CollectionKey")).length);
	}

	@Test
	public void exportMakesDerivedWorkflowsSelfContained() throws Exception
	{
		VWWorkflowCollectionDefinition collection = newCollection();
		VWWorkflowDefinition derived = new VWWorkflowDefinition();
		derived.setName("SpecialOrders");
		// The derived workflow has no content of its own; everything must come from its base,
		// Orders.
		derived.setBaseWorkClassName("Orders");
		collection.addWorkflow(derived);
		String path = m_folder.getRoot() + File.separator + "flat.xpdl";
		collection.exportToFile(path, null);

		VWWorkflowDefinition flat = VWWorkflowCollectionDefinition.read(new FileInputStream(path)).getWorkflow("SpecialOrders");
		// The exported copy has no base and carries Orders' field and submap, but its main map
		// holds only one step.
		assertNull(flat.getBaseWorkClassName());
		assertNotNull(flat.getField("Amount"));
		assertNotNull(flat.getMap("Review"));
		assertEquals(1, flat.getMainMap().getSteps().length);
		// Export leaves the in-memory collection unchanged; the derived workflow still names its
		// base.
		assertEquals("Orders", collection.getWorkflow("SpecialOrders").getBaseWorkClassName());
	}

	@Test
	public void readAndAddRejectWhatTheDesignerReports() throws Exception
	{
		VWWorkflowCollectionDefinition collection = newCollection();
		// Reading a whole collection's text as a single workflow gives null, not an exception.
		assertNull(VWWorkflowDefinition.read(new ByteArrayInputStream(toText(collection).getBytes(StandardCharsets.UTF_8))));
		try
		{
			VWWorkflowCollectionDefinition.read(new ByteArrayInputStream("not a workflow".getBytes(StandardCharsets.UTF_8)));
			fail();
		}
		catch (VWException ex)
		{
		}
		VWWorkflowDefinition wf = new VWWorkflowDefinition();
		wf.setName("Orders");
		try
		{
			collection.addWorkflow(wf);
			fail();
		}
		catch (VWException ex)
		{
		}
		try
		{
			collection.getWorkflow("Returns").setName("Orders");
			fail();
		}
		catch (VWException ex)
		{
		}
		VWWorkflowDefinition returns = collection.getWorkflow("Returns");
		// A Float field value survives a write and read with its type intact.
		returns.getField("Amount").setValue(Float.valueOf(1.5f));
		assertEquals(Float.valueOf(1.5f), VWWorkflowDefinition.read(new ByteArrayInputStream(toText(returns).getBytes(StandardCharsets.UTF_8))).getField("Amount").getValue());
		returns.getField("Amount").setValue(new java.math.BigDecimal("1.5"));
		// With a BigDecimal value, either writing or reading must throw VWException; the try
		// covers both.
		try
		{
			VWWorkflowDefinition.read(new ByteArrayInputStream(toText(returns).getBytes(StandardCharsets.UTF_8)));
			fail();
		}
		catch (VWException ex)
		{
		}
		VWWorkflowDefinition main = collection.getMainWorkflow();
		// removeWorkflow returns the removed definition, here the main one, and afterwards the
		// collection has no main workflow.
		assertSame(main, collection.removeWorkflow("Orders"));
		assertNull(collection.getMainWorkflow());
	}
}
