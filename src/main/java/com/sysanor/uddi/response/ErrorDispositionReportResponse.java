/*
 * A disposition report subtype with no extra behaviour; its type alone marks a failed call.
 */
package com.sysanor.uddi.response;

/**
 * The dispositionReport of a failed call, which a SOAP fault carries in its detail.
 */
public class ErrorDispositionReportResponse extends DispositionReportResponse
{
    public ErrorDispositionReportResponse()
    {
    }
}
