package filenet.vw.toolkit.utils.event;

/**
 * Told which button of an expression toolbar was pressed.
 */
public interface IVWExpressionToolbarActionListener
{
	public void expressionToolbarActionPerformed(VWExpressionToolbarActionEvent event);
}
