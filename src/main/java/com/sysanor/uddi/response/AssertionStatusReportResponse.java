package com.sysanor.uddi.response;

import com.sysanor.uddi.datastructure.AssertionStatusItems;

/**
 * assertionStatusReport: the status of the assertions about the caller's businesses.
 */
public class AssertionStatusReportResponse extends UDDIResponse
{
    public AssertionStatusReportResponse(AssertionStatusItems items)
    {
        super("assertionStatusReport", items);
    }
}
