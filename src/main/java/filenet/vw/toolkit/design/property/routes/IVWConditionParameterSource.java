package filenet.vw.toolkit.design.property.routes;

/**
 * A tab of the route condition editor that builds a piece of condition.
 */
interface IVWConditionParameterSource
{
	public String getConditionString();
}
