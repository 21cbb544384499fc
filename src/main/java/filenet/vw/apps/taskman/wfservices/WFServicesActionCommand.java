package filenet.vw.apps.taskman.wfservices;

import filenet.vw.apps.taskman.VWTaskActionCommand;
import filenet.vw.apps.taskman.wfservices.resources.VWResource;

/**
 * This class contains action command constants for the 
 * workflow services plug-in.
 */
public class WFServicesActionCommand extends VWTaskActionCommand {
    /**
     * The command is the localized resource text, so compare against this constant.
     */
    public static final String REMOVE_FROM_FARM = VWResource.RemoveFromFarm;
}
