package com.sysanor.uddi.response;

import com.sysanor.uddi.datastructure.PublisherAssertions;

/**
 * publisherAssertions: the assertions a publisher (authorizedName) has made.
 */
public class PublisherAssertionsResponse extends UDDIResponse
{
    private String m_authorizedName = null;

    public PublisherAssertionsResponse(String authorizedName, PublisherAssertions assertions)
    {
        super("publisherAssertions", assertions);
        m_authorizedName = authorizedName;
    }

    protected void appendAttributes(StringBuffer sb)
    {
        appendAttribute(sb, "authorizedName", m_authorizedName);
    }
}
