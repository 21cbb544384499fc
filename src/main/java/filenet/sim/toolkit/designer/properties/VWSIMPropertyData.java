package filenet.sim.toolkit.designer.properties;

import filenet.vw.toolkit.design.property.VWAuthPropertyData;
import filenet.vw.toolkit.utils.VWSessionInfo;

/**
 * The simulation designer's authoring context: the designer's, whose workflow collection is the
 * scenario's workflows.
 */
public class VWSIMPropertyData extends VWAuthPropertyData
{
	public VWSIMPropertyData(VWSessionInfo sessionInfo)
	{
		super(sessionInfo);
	}
}
