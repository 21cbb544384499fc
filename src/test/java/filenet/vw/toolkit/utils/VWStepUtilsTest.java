/*
 * Checks the step type VWStepUtils reports for several nodes: the main map's start step, a plain
 * step, and a compound step whose type changes as instructions are added. It also covers the
 * compound step first created in an inserted map and a step whose type was set explicitly. The
 * numbers are compared as plain values.
 */
package filenet.vw.toolkit.utils;

import static org.junit.Assert.assertEquals;

import filenet.vw.api.VWCompoundStepDefinition;
import filenet.vw.api.VWMapDefinition;
import filenet.vw.api.VWMapNode;
import filenet.vw.api.VWWorkflowDefinition;

import org.junit.Test;

public class VWStepUtilsTest
{
	@Test
	public void typesFollowTheNodeItsKindAndTheStartOfItsMap() throws Exception
	{
		VWWorkflowDefinition wf = new VWWorkflowDefinition();
		VWMapNode launch = wf.getMainMap().getStartStep();
		// the designer types a new workflow's launch step as general: it stays the launch step
		VWStepUtils.setStepType(launch, Integer.valueOf(1));
		assertEquals(0, VWStepUtils.getStepType(launch));
		assertEquals(1, VWStepUtils.getStepType(wf.getMainMap().createStep("Review")));
		VWCompoundStepDefinition call = wf.getMainMap().createCompoundStep("Call");
		call.createInstruction(1);
		// With one instruction of kind 1 the type reads 11. Adding an instruction of kind 5
		// changes it to 9, so the reported type depends on the instructions present.
		assertEquals(11, VWStepUtils.getStepType(call));
		call.createInstruction(5);
		assertEquals(9, VWStepUtils.getStepType(call));

		VWMapDefinition sub = new VWMapDefinition("Sub");
		wf.insertMap(sub);
		VWCompoundStepDefinition first = sub.createCompoundStep("Start");
		VWMapNode component = sub.createStep("Component");
		VWStepUtils.setStepType(component, Integer.valueOf(13));
		// The first compound step made in the new map reads 12, while the other step keeps the 13
		// set on it.
		assertEquals(12, VWStepUtils.getStepType(first));
		assertEquals(13, VWStepUtils.getStepType(component));
	}
}
