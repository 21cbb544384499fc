/*
 * Wraps one queue definition as a node in the admin configuration tree. The constructor picks the
 * node type, action command and icons from the definition's queue type and connector flag.
 * countWorkItemsAffected asks the live queue for its item count. getDefinition hands out a copy,
 * and setDefinition pushes a replacement into the shared system configuration before adopting it.
 * releaseResources drops both references and then lets the base class release its own state.
 */
package filenet.vw.toolkit.admin;

import filenet.vw.api.VWQueue;
import filenet.vw.api.VWQueueDefinition;
import filenet.vw.api.VWSystemConfiguration;
import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.admin.images.VWImageLoader;
import filenet.vw.toolkit.utils.VWSessionInfo;

import javax.swing.ImageIcon;

public class VWConfigQueueNode extends VWConfigBaseNode
{
  private static final ImageIcon compQueueIcon32 = VWImageLoader.createImageIcon("q_comp_32.gif");
  private static final ImageIcon userQueueIcon32 = VWImageLoader.createImageIcon("q_user_32.gif");
  private static final ImageIcon workQueueIcon32 = VWImageLoader.createImageIcon("q_work_32.gif");
  private static final ImageIcon compQueueIcon16 = VWImageLoader.createImageIcon("q_comp_16.gif");
  private static final ImageIcon userQueueIcon16 = VWImageLoader.createImageIcon("q_user_16.gif");
  private static final ImageIcon workQueueIcon16 = VWImageLoader.createImageIcon("q_work_16.gif");

  private VWQueueDefinition m_queueDefinition = null;
  private VWSystemConfiguration m_configuration = null;

  public VWConfigQueueNode(VWSessionInfo sessionInfo, VWQueueDefinition queueDef, String serviceName, int regionID,
      int serverID, VWSystemConfiguration sysConfig)
  {
    // The name is read outside the try block, so a null definition throws here instead of being
    // logged.
    super(queueDef.getName(), null);

    try
    {
      m_sessionInfo = sessionInfo;
      m_queueDefinition = queueDef;
      m_serviceName = serviceName;
      m_regionID = regionID;
      m_serverID = serverID;
      m_configuration = sysConfig;
      m_description = m_queueDefinition.getDescription();

      // Queue types other than 1 and 2 fall through to default. They keep whatever type, action
      // command and icons the base constructor left.
      switch (queueDef.getQueueType())
      {
      case 1:
        if (queueDef.getIsConnectorQueue())
        {
          // System Component Queue
          setType(5);
          setActionCommandString(VWConfigActionCommand.ACMD_COMP_QUEUE);
          setIcon32(compQueueIcon32);
          setIcon16(compQueueIcon16);
        }
        else
        {
          // Work Queue
          setType(1);
          setActionCommandString(VWConfigActionCommand.ACMD_WORK_QUEUE);
          setIcon32(workQueueIcon32);
          setIcon16(workQueueIcon16);
        }
        break;
      case 2:
        // User Queue
        setType(2);
        setActionCommandString(VWConfigActionCommand.ACMD_USER_QUEUE);
        setIcon32(userQueueIcon32);
        setIcon16(userQueueIcon16);
        break;
      default:
        break;
      }
    }
    catch (Exception ex)
    {
      // Any failure is only logged, so the constructor never throws from this block. Fields
      // assigned before the failing call stay set and later ones keep their defaults.
      VWDebug.logException(ex);
    }
  }

  public int countWorkItemsAffected()
  {
    try
    {
      // When the event status is 9 no server call is made, and the count already stored is
      // returned unchanged.
      if (m_eventStatus != 9)
      {
        // The live queue is looked up by the node's name, which the constructor took from the
        // queue definition.
        VWQueue vwQueue = m_sessionInfo.getSession().getQueue(m_name);
        m_workItemsAffected = vwQueue.fetchCount();
      }
    }
    catch (Exception ex)
    {
      VWDebug.logException(ex);
    }

    // After a failed fetch this is still the value from the last successful call.
    return m_workItemsAffected;
  }

  public Object clone()
  {
    VWConfigQueueNode qNode = (VWConfigQueueNode) super.clone();
    // The definition is cloned so that edits made through the copy leave this node's definition
    // alone. The system configuration is shared between both nodes.
    qNode.m_queueDefinition = (VWQueueDefinition) m_queueDefinition.clone();
    qNode.m_configuration = m_configuration;
    return qNode;
  }
  
  protected VWQueueDefinition getDefinition()
  {
    // A copy is returned so a caller can edit it freely; the node changes only through
    // setDefinition.
    if (m_queueDefinition != null) return (VWQueueDefinition) m_queueDefinition.clone();
    return null;
  }

  /**
   * set new queue definition to the node
   * @param newQueueDef
   */
  protected void setDefinition(VWQueueDefinition newQueueDef)
  {
    try
    {
      // A null configuration or null definition is ignored silently.
      if (m_configuration != null && newQueueDef != null) 
      {
	  	// The configuration is updated first. If that call throws, the node keeps its old
	  	// definition and stays consistent with the configuration.
	  	m_configuration.updateQueueDefinition(newQueueDef);
	  	m_queueDefinition = newQueueDef;
      }
    }
    catch (Exception ex)
    {
      VWDebug.logException(ex);
    }
  }
  
  public void releaseResources()
  {
    m_queueDefinition = null;
    m_configuration = null;
    super.releaseResources();
  }

}

// VWConfigQueueNode
