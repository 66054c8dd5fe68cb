/*
 * Writes a serviceList as short views: the base item loop is wrapped in serviceInfos, and each
 * service becomes a serviceInfo with its keys and names; BusinessListResponse reuses this content
 * for nested services.
 */
package com.sysanor.uddi.response;

import com.sysanor.uddi.datastructure.BusinessService;
import com.sysanor.uddi.datastructure.BusinessServices;
import com.sysanor.uddi.datastructure.UDDIElement;

/**
 * serviceList: a short view (serviceInfo) of each service a find_service call found.
 */
public class ServiceListResponse extends UDDIResponse
{
    public ServiceListResponse(BusinessServices businessServices)
    {
        super("serviceList", businessServices);
    }

    protected void appendContent(StringBuffer sb)
    {
        sb.append("<serviceInfos>");
        super.appendContent(sb);
        sb.append("</serviceInfos>");
    }

    protected void appendItem(StringBuffer sb, UDDIElement item)
    {
        BusinessService bs = (BusinessService)item;
        sb.append("<serviceInfo");
        appendAttribute(sb, "serviceKey", bs.getServiceKey().getKey());
        // A service with no business key passes null, which appendAttribute leaves out, as the
        // base does with truncated.
        appendAttribute(sb, "businessKey",
            (bs.getBusinessKey() == null) ? null : bs.getBusinessKey().getKey());
        sb.append('>');
        appendXML(sb, bs.getNames());
        sb.append("</serviceInfo>");
    }
}
