package com.sysanor.uddi.security;

import com.sysanor.uddi.UDDIException;
import com.sysanor.util.Assertion;
import com.sysanor.util.Logger;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * A File Group is used by the FileUserFactory to contain a group name as well
 * as users belonging to that group. The users are kept in a java.util.ArrayList.
 */
public class FileGroup
{
        private String m_groupName;
        private ArrayList m_users;

        //==========================================================================
        public FileGroup(String group) throws UDDIException
        {
                Assertion.assertNotNullParameter(group, "group");
		Logger.trace("+FileGroup.CTOR");
                // Names that differ only in case give the same group name.
                m_groupName = group.toLowerCase();
                m_users = new ArrayList();
		Logger.trace("-FileGroup.CTOR");
        }
        //==========================================================================
        /**
         * Adds the given user to this group of users.
         */
        public void addUser(String userId) throws UDDIException 
        {
                Assertion.assertNotNullParameter(userId, "userId");
                userId = userId.toLowerCase();
                // Duplicates are ignored regardless of case, and the ID is stored in lower case.
                if (contains(userId) == false) 
                {
                        m_users.add(userId);
                }
        }
        //==========================================================================
        /**
         * Gets a list of user IDs in this group.
         */
        public String[] getUsers() 
        {
                // returns a new array, so callers cannot change the list
                return (String[]) m_users.toArray(new String[0]);
        }
        //==========================================================================
        /**
         * Removes the given user from this group.
         */
        public void removeUser(String userId) throws UDDIException
        {
                Assertion.assertNotNullParameter(userId, "userId");
                userId = userId.toLowerCase();
                for (int i = 0; i < m_users.size(); i++) 
                {
                        // The first match is the only one: addUser, which fromProperty uses too,
                        // stores each user once.
                        if (((String) m_users.get(i)).equalsIgnoreCase(userId)) 
                        {
                                m_users.remove(i);
                                break;
                        }
                }
        }
        //==========================================================================
        /**
         * Returns true if this group contains the given user and false if not.
         */
        public boolean contains(String userId) 
        {
                if (userId == null) 
                {
                        return false;
                }
                // Lowercasing here is redundant with equalsIgnoreCase but harmless.
                userId = userId.toLowerCase();
                for (int i = 0; i < m_users.size(); i++) 
                {
                        if (((String) m_users.get(i)).equalsIgnoreCase(userId)) 
                        {
                                return true;
                        }
                }
                return false;
        }
        //==========================================================================
        /**
         * Creates a FileGroup object from the given entry in the properties 
         * file.  The key is the name of the group and the value is a 
         * comma-delimited list of the users belonging to the group.
         */
        public static FileGroup fromProperty(String key, String value) throws UDDIException 
        {
                Logger.trace("+FileGroup.fromProperty(), key : " + key);
                Assertion.assertNotNullParameter(key, "key");
                Assertion.assertNotNullParameter(value, "value");
                FileGroup group = new FileGroup(key);

                StringTokenizer st = new StringTokenizer(value, ",");
                while (st.hasMoreTokens()) 
                {
                        // Tokens are trimmed and added as addUser adds them: lower-cased, each
                        // once. "Alice, bob" stores "alice" and "bob". Consecutive commas yield
                        // no empty entries.
                        group.addUser(st.nextToken().trim());
                }
                Logger.trace("-FileGroup.fromProperty()");
                return group;
        }
        //==========================================================================
        /**
         * Creates the comma-delimited list of users in this group.
         */
        public String toProperty() 
        {
                StringBuffer sb = new StringBuffer();
                int len = m_users.size();
                for (int i = 0; i < len; i++) 
                {
                        sb.append(m_users.get(i));
                        // No trailing comma; an empty group gives "".
                        if (i < (len - 1)) 
                        {
                                sb.append(",");
                        }
                }
                return sb.toString();
        }
        //==========================================================================
        /**
         * Gets a string representation of this object.  This will
         * return the group name followed by a colon, followed by a 
         * comma-delimited list of users in the group. 
         */
        public String toString()
        {
                // For example, "admins : alice,bob".
                return m_groupName + " : " + toProperty();
        }
        //==========================================================================
        /**
         * This method simply gets the name of the group.
         */
        public String getName()
        {
                return m_groupName;
        }
}
