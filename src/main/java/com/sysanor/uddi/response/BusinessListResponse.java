/*
 * Writes a businessList as short views: the base item loop is wrapped in businessInfos, and each
 * entity becomes a businessInfo with its key, names, descriptions and a serviceInfos block for its
 * services.
 */
package com.sysanor.uddi.response;

import com.sysanor.uddi.datastructure.BusinessEntities;
import com.sysanor.uddi.datastructure.BusinessEntity;
import com.sysanor.uddi.datastructure.UDDIElement;

/**
 * businessList: a short view (businessInfo) of each business a find_business call found, with
 * a short view of its services.
 */
public class BusinessListResponse extends UDDIResponse
{
    public BusinessListResponse(BusinessEntities businessEntities)
    {
        super("businessList", businessEntities);
    }

    protected void appendContent(StringBuffer sb)
    {
        sb.append("<businessInfos>");
        // The base loop calls the appendItem override below for each business, not the full XML.
        super.appendContent(sb);
        sb.append("</businessInfos>");
    }

    protected void appendItem(StringBuffer sb, UDDIElement item)
    {
        BusinessEntity be = (BusinessEntity)item;
        sb.append("<businessInfo");
        appendAttribute(sb, "businessKey", be.getBusinessKey().getKey());
        sb.append('>');
        appendXML(sb, be.getNames());
        appendXML(sb, be.getDescriptions());
        // Only the content of a ServiceListResponse is used, so the services appear as
        // serviceInfos with no serviceList wrapper.
        new ServiceListResponse(be.getBusinessServices()).appendContent(sb);
        sb.append("</businessInfo>");
    }
}
