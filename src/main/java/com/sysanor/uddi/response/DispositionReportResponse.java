/*
 * Collects results for a dispositionReport; with none added, one success result is written,
 * otherwise every added result is written in the order it was added.
 */
package com.sysanor.uddi.response;

import java.util.ArrayList;
import java.util.List;

/**
 * dispositionReport: the outcome of a call that returns no data (a delete, discard_authToken),
 * or the errors of a failed call. With no result added it reports success.
 */
public class DispositionReportResponse extends UDDIResponse
{
    private List m_results = new ArrayList();

    public DispositionReportResponse()
    {
        super("dispositionReport", null);
    }

    public void addResult(Result result)
    {
        m_results.add(result);
    }

    protected void appendContent(StringBuffer sb)
    {
        if (m_results.isEmpty())
        {
            // Example: with no addResult call, the content is one result with errno 0, code
            // E_success and an empty message.
            appendXML(sb, new Result(0, "E_success", ""));
        }
        for (int i = 0; i < m_results.size(); i++)
        {
            appendXML(sb, (Result)m_results.get(i));
        }
    }
}
