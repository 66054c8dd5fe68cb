/*
 * Writes registeredInfo from two lists it keeps itself, passing no list to the base; the content
 * is borrowed from the business and tModel list responses.
 */
package com.sysanor.uddi.response;

import com.sysanor.uddi.datastructure.BusinessEntities;
import com.sysanor.uddi.datastructure.TModels;

/**
 * registeredInfo: short views of the businesses and tModels a publisher owns.
 */
public class RegisteredInfoResponse extends UDDIResponse
{
    private BusinessEntities m_businessEntities = null;
    private TModels m_tModels = null;

    public RegisteredInfoResponse(BusinessEntities businessEntities, TModels tModels)
    {
        super("registeredInfo", null);
        m_businessEntities = businessEntities;
        m_tModels = tModels;
    }

    protected void appendContent(StringBuffer sb)
    {
        // Only the content of each list response is used, giving businessInfos then tModelInfos
        // directly under registeredInfo.
        new BusinessListResponse(m_businessEntities).appendContent(sb);
        new TModelListResponse(m_tModels).appendContent(sb);
    }
}
