/*
 * Stand-in for the process engine's step processing: the step of its workflow a work object waits
 * at and the queue of that step; the step elements a queue query fetches (those the filter lets
 * through, in the order the work objects were created, a buffer at a time, locked for the session
 * if asked); and what a session writes back (field values; completing the step, which routes the
 * work object on along the first route whose condition holds, or ends it at the end of its map).
 *
 * A step's queue is its attribute "queue"; a web-service invoke or reply step (wsAction "invoke"
 * or "reply") without one waits in the component queue WSRequest (which the engine adds when the
 * first workflow with such a step is transferred), any other step in Inbox. Its
 * element has the operation "Invoke" (F_OperationId 39) or "Reply" (41). F_WsStatus is a step's
 * web-service status, 0 until the adaptor sets it. Filters and route conditions are comparisons
 * (=, <>, <, >, <=, >=) of field names, numbers and 'strings', joined with and, or, not and
 * parentheses.
 */
package standin.pe;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import filenet.vw.api.VWException;
import filenet.vw.api.VWMapDefinition;
import filenet.vw.api.VWMapNode;
import filenet.vw.api.VWParameterDefinition;
import filenet.vw.api.VWPartnerLinkDefinition;
import filenet.vw.api.VWRouteDefinition;
import filenet.vw.api.VWStepDefinition;
import filenet.vw.api.VWStepElement;
import filenet.vw.api.VWWorkflowDefinition;

public class StepElements
{
	public static final String WS_QUEUE = "WSRequest";
	/** The query flag that locks the elements fetched for the session. */
	public static final int QUERY_LOCK_OBJECTS = 16;

	static String queueOf(VWMapNode step)
	{
		Object queue = step.getAttribute(Engine.STEP_QUEUE);
		if (queue != null)
			return queue.toString();
		return (operationId(step) != 0) ? WS_QUEUE : "Inbox";
	}

	/**
	 * Adds the component queue WSRequest if the workflow has a web-service step waiting there.
	 */
	static void addQueue(Engine engine, VWWorkflowDefinition workflow) throws VWException
	{
		VWMapDefinition[] maps = workflow.getMaps();
		for (int m = 0; m < maps.length; m++)
		{
			VWMapNode[] steps = maps[m].getSteps();
			for (int i = 0; i < steps.length; i++)
				if (queueOf(steps[i]).equals(WS_QUEUE) && !engine.m_queues.containsKey(WS_QUEUE))
					engine.addQueue(WS_QUEUE, Engine.QUEUE_PROCESS, null).component = true;
		}
	}

	private static int operationId(VWMapNode step)
	{
		Object action = step.getAttribute("wsAction");
		return "invoke".equals(action) ? 39 : "reply".equals(action) ? 41 : 0;
	}

	/**
	 * Places a new work object: past the receive step of the web-service message it was created
	 * with, or else past the launch step of its main map.
	 */
	static void start(Engine.WorkObject wo, VWWorkflowDefinition workflow, String[] fieldNames) throws VWException
	{
		VWMapNode from = null;
		if (WSMessages.isMessage(fieldNames) && workflow.getMap(fieldNames[7]) != null)
			from = workflow.getMap(fieldNames[7]).getStep(Integer.parseInt(fieldNames[6]));
		if (from == null && workflow.getMainMap() != null)
			from = workflow.getMainMap().getStartStep();
		if (from != null)
			moveOn(wo, from);
	}

	/**
	 * Completes the work object's step: it goes to the destination of the first route whose
	 * condition holds, or ends.
	 */
	static void moveOn(Engine.WorkObject wo, VWMapNode from) throws VWException
	{
		VWRouteDefinition[] routes = from.getNextRoutes();
		VWMapNode to = null;
		for (int i = 0; to == null && routes != null && i < routes.length; i++)
		{
			String condition = routes[i].getCondition();
			if (condition == null || condition.trim().length() == 0 || condition.trim().equalsIgnoreCase("true") || matches(condition, wo.fields))
				to = routes[i].getDestinationStep();
		}
		wo.fields.remove("F_WsStatus");
		wo.map = (to == null) ? null : from.getMapDefinition().getName();
		wo.step = (to == null) ? -1 : to.getStepId();
		wo.queue = (to == null) ? null : queueOf(to);
	}

	static VWMapNode stepOf(Engine.WorkObject wo, VWWorkflowDefinition workflow)
	{
		VWMapDefinition map = (workflow == null || wo.map == null) ? null : workflow.getMap(wo.map);
		return (map == null) ? null : map.getStep(wo.step);
	}

	/**
	 * The fields a filter sees: the work object's, its number, step name (with its workflow
	 * version, map and step id), operation id and web-service status.
	 */
	static Hashtable systemFields(Engine.WorkObject wo, VWMapNode step)
	{
		Hashtable fields = new Hashtable(wo.fields);
		fields.put("F_WobNum", wo.number);
		if (step != null)
		{
			fields.put("F_StepName", step.getName());
			// where the step is, for a reply to the step to name
			fields.put("F_WorkflowVersion", wo.version);
			fields.put("F_MapName", wo.map);
			fields.put("F_StepId", Integer.valueOf(wo.step));
		}
		fields.put("F_OperationId", Integer.valueOf((step == null) ? 0 : operationId(step)));
		if (!fields.containsKey("F_WsStatus"))
			fields.put("F_WsStatus", Integer.valueOf(0));
		return fields;
	}

	/**
	 * The step element of the work object at its step.
	 */
	static VWStepElement element(Engine.WorkObject wo, VWWorkflowDefinition workflow, VWMapNode step) throws VWException
	{
		Hashtable attributes = new Hashtable();
		String[] names = step.getAttributeNames();
		for (int i = 0; names != null && i < names.length; i++)
			if (step.getAttribute(names[i]) != null)
				attributes.put(names[i], step.getAttribute(names[i]));
		VWParameterDefinition[] params = (step instanceof VWStepDefinition) ? ((VWStepDefinition)step).getParameterDefinitions() : null;
		VWParameterDefinition[] values = new VWParameterDefinition[(params == null) ? 0 : params.length];
		for (int i = 0; i < values.length; i++)
		{
			values[i] = new VWParameterDefinition(params[i].getName(), params[i].getDataType(), params[i].getIsArray());
			values[i].setValue(wo.fields.get(params[i].getName()));
		}
		VWPartnerLinkDefinition link = null;
		VWPartnerLinkDefinition[] links = workflow.getPartnerLinks();
		for (int i = 0; i < links.length; i++)
			if (links[i].getName().equals(step.getAttribute("partnerLink")))
				link = links[i];
		int op = operationId(step);
		return new VWStepElement(wo.number, wo.workClass, step.getName(), (op == 39) ? "Invoke" : (op == 41) ? "Reply" : step.getName(), wo.queue, attributes,
			values, link, systemFields(wo, step));
	}

	private static final Pattern TOKEN = Pattern.compile("\\s*(<>|<=|>=|[=<>()]|'[^']*'|[^\\s=<>()']+)");

	/**
	 * Whether the fields satisfy the condition.
	 */
	static boolean matches(String condition, Hashtable fields) throws VWException
	{
		Vector tokens = new Vector();
		Matcher m = TOKEN.matcher(condition);
		int end = 0;
		while (m.find() && m.start() == end)
		{
			tokens.add(m.group(1));
			end = m.end();
		}
		Condition c = new Condition(tokens, fields);
		boolean result = c.or();
		if (condition.substring(end).trim().length() > 0 || c.m_next != tokens.size())
			throw new VWException("standin.pe.StepElements.BadCondition", "The condition {0} cannot be read.", condition);
		return result;
	}

	private static class Condition
	{
		private Vector m_tokens;
		private Hashtable m_fields;
		private int m_next = 0;

		Condition(Vector tokens, Hashtable fields)
		{
			m_tokens = tokens;
			m_fields = fields;
		}

		private boolean is(String token)
		{
			return m_next < m_tokens.size() && token.equalsIgnoreCase((String)m_tokens.get(m_next));
		}

		private String next() throws VWException
		{
			if (m_next >= m_tokens.size())
				throw new VWException("standin.pe.StepElements.BadCondition", "The condition ends too early.");
			return (String)m_tokens.get(m_next++);
		}

		boolean or() throws VWException
		{
			boolean b = and();
			while (is("or"))
			{
				m_next++;
				b |= and();
			}
			return b;
		}

		private boolean and() throws VWException
		{
			boolean b = not();
			while (is("and"))
			{
				m_next++;
				b &= not();
			}
			return b;
		}

		private boolean not() throws VWException
		{
			if (is("not"))
			{
				m_next++;
				return !not();
			}
			if (is("("))
			{
				m_next++;
				boolean b = or();
				if (!next().equals(")"))
					throw new VWException("standin.pe.StepElements.BadCondition", "A parenthesis of the condition is not closed.");
				return b;
			}
			Object a = value(next());
			String op = next();
			Object b = value(next());
			int cmp = (a instanceof Number && b instanceof Number) ? Double.compare(((Number)a).doubleValue(), ((Number)b).doubleValue())
				: String.valueOf(a).compareTo(String.valueOf(b));
			switch (op)
			{
				case "=": return cmp == 0;
				case "<>": return cmp != 0;
				case "<": return cmp < 0;
				case ">": return cmp > 0;
				case "<=": return cmp <= 0;
				case ">=": return cmp >= 0;
				default: throw new VWException("standin.pe.StepElements.BadCondition", "{0} is no comparison.", op);
			}
		}

		private Object value(String token)
		{
			if (token.startsWith("'"))
				return token.substring(1, token.length() - 1);
			try
			{
				return Double.valueOf(token);
			}
			catch (NumberFormatException e)
			{
				Object v = m_fields.get(token);
				return (v instanceof Boolean) ? v.toString() : v;
			}
		}
	}
}
