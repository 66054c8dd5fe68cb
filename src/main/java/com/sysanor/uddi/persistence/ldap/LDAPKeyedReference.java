/*
 * A keyed reference that also holds the DN of the directory entry it stands for. The copy
 * constructor copies that DN along with the inherited key, name and value.
 */
package com.sysanor.uddi.persistence.ldap;

import com.sysanor.uddi.FatalErrorException;
import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.KeyedReference;
import com.sysanor.uddi.datastructure.TModelKey;

public class LDAPKeyedReference extends KeyedReference {

    private String m_dn;

    public LDAPKeyedReference(TModelKey newKey, String newName,
                              String newValue, String dn)
            throws FatalErrorException {
        super(newKey, newName, newValue);
        m_dn = dn;
    }

    public LDAPKeyedReference(LDAPKeyedReference kr) throws
            com.sysanor.uddi.UDDIException {
        super(kr);
        m_dn = kr.m_dn;
    }

    public String getDN() {
        return m_dn;
    }
}
