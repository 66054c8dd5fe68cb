/*
 * Wraps an authInfo token, taken either as a string or from an element's text, and writes it back
 * through appendElement as a single authInfo element.
 */
package com.sysanor.uddi.datastructure;

import org.w3c.dom.Element;

/**
 * The authentication token a publish call carries: &lt;authInfo&gt;token&lt;/authInfo&gt;.
 */
public class AuthInfo extends UDDIElement
{
    private String m_token = null;

    public AuthInfo(String token)
    {
        m_token = token;
    }

    public AuthInfo(Element element)
    {
        this(text(element));
    }

    public String getToken()
    {
        return m_token;
    }

    public String toXML()
    {
        StringBuffer sb = new StringBuffer();
        appendElement(sb, "authInfo", m_token);
        return sb.toString();
    }
}
