package filenet.vw.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;

import org.junit.Test;

/**
 * The map edits the designer rests on: copies keep the routes among the copied steps only, a
 * deleted step takes the routes to it along, a retyped step keeps its id, name and routes.
 */
public class VWMapDefinitionTest
{
	@Test
	public void copyDeleteAndRetypeKeepTheRoutesRight() throws Exception
	{
		VWMapDefinition map = new VWWorkflowDefinition().getMainMap();
		VWMapNode a = map.createStep("A");
		VWMapNode b = map.createStep("B");
		a.setLocation(new Point(10, 10));
		map.createRoute(map.getStartStep(), a);
		VWRouteDefinition ab = map.createRoute(a, b);
		ab.setCondition("x > 1");

		VWMapNode[] copies = new VWMapDefinition("Other").copySteps(new VWMapNode[] { a, b }, 5, 5);
		assertEquals(new Point(15, 15), copies[0].getLocation());
		assertEquals(1, copies[0].getNextRoutes().length);
		assertTrue(copies[0].getNextRoutes()[0].getDestinationStep() == copies[1]);
		assertEquals("x > 1", copies[0].getNextRoutes()[0].getCondition());
		assertEquals(0, map.copySteps(new VWMapNode[] { a }, 0, 0)[0].getNextRoutes().length);

		VWMapNode compound = map.changeStepType(b, true);
		assertTrue(compound instanceof VWCompoundStepDefinition);
		assertEquals(b.getStepId(), compound.getStepId());
		assertTrue(ab.getDestinationStep() == compound);

		map.deleteStep(a);
		assertEquals(0, map.getStartStep().getNextRoutes().length);
		assertEquals(3, map.getSteps().length);
	}
}
