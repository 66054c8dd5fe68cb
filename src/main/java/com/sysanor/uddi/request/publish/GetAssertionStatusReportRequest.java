/*
 * Parses get_assertionStatusReport: the publish base takes the authInfo, then the text of the
 * optional completionStatus child is kept and written back after the base content when the request
 * is turned into XML.
 */
package com.sysanor.uddi.request.publish;

import com.sysanor.uddi.UDDIException;

import org.w3c.dom.Element;

/**
 * get_assertionStatusReport: the status of the assertions about the caller's businesses,
 * optionally only those of one completionStatus.
 */
public class GetAssertionStatusReportRequest extends UDDIPublishRequest
{
    private String m_completionStatus = null;

    public GetAssertionStatusReportRequest(Element element) throws UDDIException
    {
        super(element);
        m_completionStatus = text(child(element, "completionStatus"));
    }

    /**
     * The completion status asked for, or null for all.
     */
    public String getCompletionStatus()
    {
        return m_completionStatus;
    }

    protected void appendContent(StringBuffer sb)
    {
        super.appendContent(sb);
        // The base content, which begins with the authInfo, is written first, so completionStatus
        // follows it as it does in the element that was read.
        appendElement(sb, "completionStatus", m_completionStatus);
    }
}
