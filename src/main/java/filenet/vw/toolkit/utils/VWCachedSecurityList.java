/*
 * Keeps directory user and group lists in static hashtables keyed by the session's router URL, so
 * every caller in the JVM shares them. Lists are fetched from a VWSession in blocks of BLOCK_SIZE,
 * copied into arrays and sorted with VWQubbleSort before they are stored. The String getters can
 * be made to refetch by a refresh interval in hours. The participant getters fetch once per router
 * URL until reset clears the tables. The combined getters call the single-list getters and merge
 * their sorted arrays, reentering the class monitor held by the synchronized methods.
 */
package filenet.vw.toolkit.utils;

import filenet.vw.api.VWException;
import filenet.vw.api.VWParticipant;
import filenet.vw.api.VWParticipantList;
import filenet.vw.api.VWSecurityList;
import filenet.vw.api.VWSession;
import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.utils.table.VWParticipantItem;
import filenet.vw.toolkit.utils.table.VWQubbleSort;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class VWCachedSecurityList
{
    /**
     * Block size passed to each fetchUsers, fetchUsersPx, fetchUserGroups and fetchUserGroupsPx
     * call.
     */
    private static final int BLOCK_SIZE = 1000;
    /**
     * Each table maps a router URL to the sorted array last built for it, so sessions on different
     * routers never see each other's lists.
     */
    private static Hashtable m_users = new Hashtable();
    private static Hashtable m_usersParticipant = new Hashtable();
    private static Hashtable m_usersAndGroups = new Hashtable();
    private static Hashtable m_usersAndGroupsParticipant = new Hashtable();
    private static Hashtable m_groups = new Hashtable();
    private static Hashtable m_groupsParticipant = new Hashtable();
    /**
     * One timestamp shared by getUsers, getGroups and every router URL, so a refetch of either
     * list restarts the expiry clock for both.
     */
    private static long m_timeStamp = 0;

    public static String[] getUsers(
            VWSession vwSession)
    throws Exception
    {
        // An interval of -1 never expires by time, so once a router URL is cached its stored array
        // is returned until reset.
        return getUsers(vwSession, -1);
    }

    public synchronized static String[] getUsers(
            VWSession vwSession, long refreshInterval)
    throws Exception
    {
        String[] users = null;
        
        try
        {
            // A null session yields null instead of an exception, and nothing is cached.
            if (vwSession == null)
                return null;
            
            // 1 = LDAP directory service
            if (vwSession.getSecurityDatabaseType() == 1)
            {
                // Raised inside the try, so it is logged by the catch below and then rethrown to
                // the caller.
                throw new VWException("vw.toolkit.utils.VWCachedSecurityList.usingLDAP",
                        "This method should not be used with an LDAP Directory Service.");
            }

            String routerURL = vwSession.getRouterURL();

            boolean bRefresh = false;
            long curTime = new Date().getTime();

            // 0 forces a refetch, a negative value never expires, and a positive value counts
            // hours; with 2 and a timestamp t, a refetch happens once now >= t + 7,200,000 ms.
            if (refreshInterval == 0)
            {
                bRefresh = true;
            }
            else if (refreshInterval > 0)
            {
                // refreshInterval is a long, so the product is computed in long arithmetic.
                if (m_timeStamp + (refreshInterval * (1000 * 60 * 60)) <= curTime)
                    bRefresh = true;
            }

            // A refetch also happens when this router URL has no entry yet, whatever the interval.
            if (bRefresh || !m_users.containsKey(routerURL))
            {
                Vector uppers = new Vector();
                Vector tmpList = new Vector();
                VWSecurityList userList = null;
                String userName = null;

                // Create the lists
                userList = vwSession.fetchUsers(BLOCK_SIZE, false);

                // Iterate over the list and add the name to the list
                while (userList.hasNext())
                {
                    userName = (String)userList.next();
                    uppers.add(userName);
                }

                // Allocate and copy to array
                users = new String[uppers.size()];
                uppers.copyInto(users);

                // Sort the arrays
                VWQubbleSort qubble = new VWQubbleSort();
                // Sorted in place so the array is ordered both for callers and for the merge in
                // getUsersAndGroups.
                qubble.sort(users);

                // Save the results for next time
                m_users.put(routerURL, users);

                // Save the time stamp
                m_timeStamp = curTime;
            }
            else
            {
                // Callers receive the stored array itself, so writing into it changes what later
                // callers for this router URL see.
                users = (String[])m_users.get(routerURL);
            }

            return users;
        }
        catch (Exception ex)
        {
            // The original exception is rethrown after logging, so failures from the session still
            // reach the caller.
            VWDebug.logException(ex);
            throw ex;
        }
    }

    /**
     * Unlike getUsers there is no refresh interval and no directory-type check; the list stays
     * cached per router URL until reset.
     */
    public synchronized static VWParticipantItem[] getUsersParticipant(
            VWSession vwSession)
    throws Exception
    {
        VWParticipantItem[] usersParticipant = null;

        try
        {
            if (vwSession == null)
                return null;
            
            String routerURL = vwSession.getRouterURL();

            // A missing key is the only trigger for a fetch here.
            if (!m_usersParticipant.containsKey(routerURL))
            {
                Vector tmpList = null;
                VWParticipantList userList = null;

                // Create the list
                userList = vwSession.fetchUsersPx(BLOCK_SIZE, false);

                // If the list was created, build a Vector from it
                if (userList != null)
                {
                    tmpList = new Vector();

                    // Iterate over the list and add the name to the list
                    while (userList.hasNext())
                        tmpList.addElement(new VWParticipantItem((VWParticipant)userList.next()));

                    // An empty result is neither stored nor turned into an array, so the method
                    // returns null and the next call fetches again; the same happens when
                    // fetchUsersPx returns null.
                    if (tmpList != null && tmpList.size() > 0)
                    {
                        // Allocate and copy to array
                        usersParticipant = new VWParticipantItem[tmpList.size()];
                        tmpList.copyInto(usersParticipant);

                        // Sort the arrays
                        VWQubbleSort qubble = new VWQubbleSort();
                        qubble.sort(usersParticipant);

                        // Save the results for next time
                        m_usersParticipant.put(routerURL, usersParticipant);
                    }
                }
            }
            else
            {
                // The cached array is shared by all callers for this router URL.
                usersParticipant = (VWParticipantItem[])m_usersParticipant.get(routerURL);
            }

            return usersParticipant;
        }
        catch (Exception ex)
        {
            VWDebug.logException(ex);
            throw ex;
        }
    }	

    public static String[] getGroups(
            VWSession vwSession)
    throws Exception
    {
        // Delegates with -1, so a cached group list is never refetched by time.
        return getGroups(vwSession, -1);
    }

    public synchronized static String[] getGroups(
            VWSession vwSession, long refreshInterval)
    throws Exception
    {
        String[] groups = null;

        try
        {
            if (vwSession == null)
                return null;
            
            // 1 = LDAP directory service
            if (vwSession.getSecurityDatabaseType() == 1)
            {
                throw new VWException("vw.toolkit.utils.VWCachedSecurityList.usingLDAP",
                        "This method should not be used with an LDAP Directory Service.");
            }

            String routerURL = vwSession.getRouterURL();

            boolean bRefresh = false;
            long curTime = new Date().getTime();

            if (refreshInterval == 0)
            {
                bRefresh = true;
            }
            else if (refreshInterval > 0)
            {
                // The timestamp is shared with getUsers: if users were refetched at 10:00 and
                // groups cached at 8:00, a 1-hour getGroups call at 10:30 still returns the 8:00
                // groups.
                if (m_timeStamp + (refreshInterval * (1000 * 60 * 60)) <= curTime)
                    bRefresh = true;
            }

            //so the list is not kept yet or the timeout is out
            if (bRefresh || !m_groups.containsKey(routerURL))
            {
                Vector uppers = new Vector();
                Vector tmpList = new Vector();
                VWSecurityList groupList = null;
                String groupName = null;

                // Create the list
                groupList = vwSession.fetchUserGroups(BLOCK_SIZE);

                // Iterate over the list and add the name to the list
                while (groupList.hasNext())
                {
                    groupName = (String)groupList.next();
                    uppers.add(groupName);
                }

                // Drop the leading "(NONE)" entry
                if (!uppers.isEmpty() && ((String)uppers.get(0)).equals("(NONE)"))
                    uppers.remove(0);

                // Allocate and copy to array
                groups = new String[uppers.size()];
                // The array is sized after the leading "(NONE)" entry has been dropped, so it
                // holds only real group names.
                uppers.copyInto(groups);

                // Sort the arrays
                VWQubbleSort qubble = new VWQubbleSort();
                // Sorted so getUsersAndGroups can merge it with the sorted user array.
                qubble.sort(groups);

                // Save the results for next time
                m_groups.put(routerURL, groups);

                // Save the time stamp
                m_timeStamp = curTime;
            }
            else
            {
                // Returned without a copy, like the user list.
                groups = (String[])m_groups.get(routerURL);
            }

            return groups;
        }
        catch (Exception ex)
        {
            VWDebug.logException(ex);
            throw ex;
        }
    }
    
    /**
     * Built like getUsersParticipant: it is fetched once per router URL, and an empty or null list
     * is not cached and gives null.
     */
    public synchronized static VWParticipantItem[] getGroupsParticipant(
            VWSession vwSession)
    throws Exception
    {
        VWParticipantItem[] groupsParticipant = null;

        try
        {
            if (vwSession == null)
                return null;
            
            String routerURL = vwSession.getRouterURL();

            // Fetch the list if it is not cached yet
            if (!m_groupsParticipant.containsKey(routerURL))
            {
                Vector tmpList = null;
                VWParticipantList groupList = null;

                // Create the list
                groupList = vwSession.fetchUserGroupsPx(BLOCK_SIZE);

                // If the list was created, build a Vector from it
                if (groupList != null)
                {
                    tmpList = new Vector();

                    // Iterate over the list and add the name to the list
                    while (groupList.hasNext())
                        tmpList.addElement(new VWParticipantItem((VWParticipant)groupList.next()));

                    // Only a non-empty list is stored, so an empty group list is fetched again on
                    // every call.
                    if (tmpList != null && tmpList.size() > 0)
                    {
                        // Allocate and copy to array
                        groupsParticipant = new VWParticipantItem[tmpList.size()];
                        tmpList.copyInto(groupsParticipant);

                        // Sort the arrays
                        VWQubbleSort qubble = new VWQubbleSort();
                        qubble.sort(groupsParticipant);

                        // Save the results for next time
                        m_groupsParticipant.put(routerURL, groupsParticipant);
                    }
                }
            }
            else
            {
                groupsParticipant = (VWParticipantItem[])m_groupsParticipant.get(routerURL);
            }

            return groupsParticipant;
        }
        catch (Exception ex)
        {
            VWDebug.logException(ex);
            throw ex;
        }
    }	

    public static String[] getUsersAndGroups(
            VWSession vwSession)
    throws Exception
    {
        return getUsersAndGroups(vwSession, -1);
    }

    /**
     * The expiry check reads the m_timeStamp that getUsers and getGroups set, since this method
     * keeps no timestamp of its own.
     */
    public synchronized static String[] getUsersAndGroups(
            VWSession vwSession, long refreshInterval)
    throws Exception
    {
        String[] usersAndGroups = null;

        try
        {
            if (vwSession == null)
                return null;
            
            String routerURL = vwSession.getRouterURL();

            boolean bRefresh = false;

            if (refreshInterval == 0)
            {
                bRefresh = true;
            }
            else if (refreshInterval > 0)
            {
                long curTime = new Date().getTime();

                if (m_timeStamp + (refreshInterval * (1000 * 60 * 60)) <= curTime)
                    bRefresh = true;
            }

            //so the list is not kept yet or the timeout is out
            if (bRefresh || !m_usersAndGroups.containsKey(routerURL))
            {
                // Need to get the individual lists first
                String[] users = getUsers(vwSession, 0);
                // Both lists are fetched with interval 0, so building the combined list always
                // refetches users and groups, overwrites their cached arrays and resets
                // m_timeStamp to now. On an LDAP session getUsers throws, and the exception is
                // logged there and again here.
                String[] groups = getGroups(vwSession, 0);

                // Merge the 2 lists together
                usersAndGroups = new String[users.length + groups.length];
                // The merge allocates its own array, so the one created on the line above is
                // replaced.
                usersAndGroups = mergeUsersAndGroups(users, groups);

                // Save the results for next time
                m_usersAndGroups.put(routerURL, usersAndGroups);
            }
            else
            {
                // Cached combined arrays last until the shared timestamp expires or the caller
                // passes 0.
                usersAndGroups = (String[])m_usersAndGroups.get(routerURL);
            }

            return usersAndGroups;
        }
        catch (Exception ex)
        {
            VWDebug.logException(ex);
            throw ex;
        }
    }

    /**
     * Cached per router URL with no expiry; reset is the only way to rebuild it.
     */
    public synchronized static VWParticipantItem[] getUsersAndGroupsParticipant(
            VWSession vwSession)
    throws Exception
    {
        VWParticipantItem[] usersAndGroups = null;

        try
        {
            if (vwSession == null)
                return null;
            
            String routerURL = vwSession.getRouterURL();

            if (!m_usersAndGroupsParticipant.containsKey(routerURL))
            {
                // Need to get the individual lists first
                VWParticipantItem[] users = getUsersParticipant(vwSession);
                // The participant getters return null for an empty or missing list, so null
                // becomes a zero-length array; 0 users and 3 groups yields just the 3 groups.
                if (users == null)
                    users = new VWParticipantItem[0];
                VWParticipantItem[] groups = getGroupsParticipant(vwSession);
                if (groups == null)
                    groups = new VWParticipantItem[0];

                // Merge the 2 lists together
                usersAndGroups = new VWParticipantItem[users.length + groups.length];
                // The combined array is cached even when both inputs are empty.
                usersAndGroups = mergeUsersAndGroupsParticipant(users, groups);

                // Save the results for next time
                m_usersAndGroupsParticipant.put(routerURL, usersAndGroups);
            }
            else
            {
                usersAndGroups = (VWParticipantItem[])m_usersAndGroupsParticipant.get(routerURL);
            }

            return usersAndGroups;
        }
        catch (Exception ex)
        {
            VWDebug.logException(ex);
            throw ex;
        }
    }	
    
    /**
     * Clears all six tables but leaves m_timeStamp, so every getter refetches on its next call
     * because its key is missing.
     */
    public synchronized static void reset()
    {
        m_users.clear();
        m_groups.clear();
        m_usersAndGroups.clear();
        m_usersParticipant.clear();
        m_groupsParticipant.clear();
        m_usersAndGroupsParticipant.clear();
    }

    /**
     * Two-way merge of two arrays already sorted by VWStringUtils.compare, taking the smaller head
     * each step; users {"ann","zed"} and groups {"bob"} give "ann", "bob", "zed".
     */
    private static String[] mergeUsersAndGroups(
            String[] list1,
            String[] list2)
    {
        String[] combinedList = null;
        int combinedListSize = 0;
        int list1Size = 0;
        int list2Size = 0;
        int list1Index = 0;
        int list2Index = 0;
        String list1Item = null;
        String list2Item = null;

        try
        {
            list1Size = list1.length;
            list2Size = list2.length;
            combinedListSize = list1Size + list2Size;
            combinedList = new String[combinedListSize];

            // Exactly list1Size + list2Size slots are filled, so each input element is used once.
            for (int k = 0; k < combinedListSize; k++)
            {
                // Once one input is used up, the rest of the other is copied across in order.
                if (list1Index >= list1Size)
                {
                    list2Item = list2[list2Index];
                    combinedList[k] = list2Item;
                    list2Index++;
                }
                else if (list2Index >= list2Size)
                {
                    list1Item = list1[list1Index];
                    combinedList[k] = list1Item;
                    list1Index++;
                }
                else
                {
                    list1Item = list1[list1Index];
                    list2Item = list2[list2Index];

                    // Only a strictly greater user name yields to the group, so on a tie the user
                    // entry comes first.
                    if (VWStringUtils.compare(list1Item, list2Item) > 0)
                    {
                        combinedList[k] = list2Item;
                        list2Index++;
                    }
                    else
                    {
                        combinedList[k] = list1Item;
                        list1Index++;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // Errors are only logged, and the array built so far is returned, partly filled, or
            // null if an input was null.
            VWDebug.logException(ex);
        }

        return combinedList;
    }

    /**
     * Same merge as mergeUsersAndGroups, ordering participant items by getName().
     */
    private static VWParticipantItem[] mergeUsersAndGroupsParticipant(
            VWParticipantItem[] list1,
            VWParticipantItem[] list2)
    {
        VWParticipantItem[] combinedList = null;
        int combinedListSize = 0;
        int list1Size = 0;
        int list2Size = 0;
        int list1Index = 0;
        int list2Index = 0;
        VWParticipantItem list1Item = null;
        VWParticipantItem list2Item = null;

        try
        {
            list1Size = list1.length;
            list2Size = list2.length;
            combinedListSize = list1Size + list2Size;
            combinedList = new VWParticipantItem[combinedListSize];

            for (int k = 0; k < combinedListSize; k++)
            {
                if (list1Index >= list1Size)
                {
                    list2Item = list2[list2Index];
                    combinedList[k] = list2Item;
                    list2Index++;
                }
                else if (list2Index >= list2Size)
                {
                    list1Item = list1[list1Index];
                    combinedList[k] = list1Item;
                    list1Index++;
                }
                else
                {
                    list1Item = list1[list1Index];
                    list2Item = list2[list2Index];

                    // Ties keep the user item ahead of the group item.
                    if (VWStringUtils.compare(list1Item.getName(), list2Item.getName()) > 0)
                    {
                        combinedList[k] = list2Item;
                        list2Index++;
                    }
                    else
                    {
                        combinedList[k] = list1Item;
                        list1Index++;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            VWDebug.logException(ex);
        }

        // Returns a new array, but the items in it are the same objects as in the cached user and
        // group arrays.
        return combinedList;
    }
}
