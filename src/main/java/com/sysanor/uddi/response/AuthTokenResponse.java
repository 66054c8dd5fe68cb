/*
 * Answers get_authToken with no list; its only content is the token, written as the authInfo
 * element.
 */
package com.sysanor.uddi.response;

/**
 * authToken: the token a get_authToken call gives, as its authInfo.
 */
public class AuthTokenResponse extends UDDIResponse
{
    private String m_token = null;

    public AuthTokenResponse(String token)
    {
        super("authToken", null);
        m_token = token;
    }

    protected void appendContent(StringBuffer sb)
    {
        appendElement(sb, "authInfo", m_token);
    }
}
