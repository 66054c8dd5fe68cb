/*
 * Parses get_authToken as a plain request rather than a publish one, so no authInfo is demanded;
 * userID and cred come from attributes, and both are required.
 */
package com.sysanor.uddi.request.publish;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.request.UDDIRequest;

import org.w3c.dom.Element;

/**
 * get_authToken: a publisher's log in with its userID and credential (cred).
 */
public class GetAuthTokenRequest extends UDDIRequest
{
    private String m_userID = null;
    private String m_cred = null;

    /**
     * @exception FatalErrorException when userID or cred is missing
     */
    public GetAuthTokenRequest(Element element) throws UDDIException
    {
        super(element);
        m_userID = attribute(element, "userID");
        m_cred = attribute(element, "cred");
        // Both attributes are read before the check so the error can name the missing one; when
        // both are absent it names userID.
        if (m_userID == null || m_cred == null)
        {
            throw missing((m_userID == null) ? "userID" : "cred");
        }
    }

    public String getUserID()
    {
        return m_userID;
    }

    public String getCred()
    {
        return m_cred;
    }

    /**
     * Writes userID then cred without calling the base method, so these are the only attributes
     * added here.
     */
    protected void appendAttributes(StringBuffer sb)
    {
        appendAttribute(sb, "userID", m_userID);
        appendAttribute(sb, "cred", m_cred);
    }
}
