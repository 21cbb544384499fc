package filenet.vw.toolkit.design.property.steps;

import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.design.property.VWAuthPropertyData;
import filenet.vw.toolkit.utils.VWHelp;

/**
 * <p>
 * Title: VWSystemStepPropertyTabs
 * 
 * Container panel for system step property tabs.
 *  
 */
public class VWSystemStepPropertyTabs extends VWStepPropertyTabs {
    /**
     * 
     */
    public VWSystemStepPropertyTabs() {
        super();
        
        // The tabs are only created here; they get their property data in init.
        try {
            // create tabs
            m_generalTab = new VWSystemStepGeneralTab();
            m_routingTab = new VWStepRoutingTab(false, true, 11);
            m_attributesTab = new VWStepAttributesTab();
        } catch (Exception e) {
            VWDebug.logException(e);
        }
    }
    
    /**
     * Initializes all the tabs in this panel.
     * 
     * @param authPropertyData -
     *            Authoring property data to be hold by tabs.
     */
    public void init(VWAuthPropertyData authPropertyData)
    {
        try {
            // The rule tab is built only when rules are enabled, but the RULES flag is passed
            // either way.
            if (authPropertyData.getAreRulesEnabled() == true) {
                m_rulesTab = new VWStepRuleTab(11);
            }

            int flags = GENERAL | ATTRIBUTES | ROUTING | RULES;
            super.init(authPropertyData, flags);
        }
        catch (Exception e)
        {
            VWDebug.logException(e);
        }

        return;
    }

    
    /**
     * Method to display the general help page
     *  
     */
    protected void displayGeneralHelpPage() {
        VWHelp.displayPage("designer/stepproppanel_systemstep_general.htm");
    }

    /**
     * These empty overrides open no help page.
     */
    protected void displayParameterHelpPage() {
        // do nothing
    }

    protected void displayAssignmentHelpPage() {
        // do nothing
    }

    protected void displayRoutingHelpPage() {
        VWHelp.displayPage("designer/stepproppanel_systemstep_routing.htm");
    }

    protected void displayRuleHelpPage() {
        // do nothing
    }

    protected void displayDeadlineHelpPage() {
        // do nothing
    }

}
