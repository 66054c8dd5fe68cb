/*
 * Writes a tModelList as short views: the items are wrapped in tModelInfos, each a tModelInfo with
 * its key and its single name; RegisteredInfoResponse reuses this content.
 */
package com.sysanor.uddi.response;

import com.sysanor.uddi.datastructure.TModel;
import com.sysanor.uddi.datastructure.TModels;
import com.sysanor.uddi.datastructure.UDDIElement;

/**
 * tModelList: a short view (tModelInfo) of each tModel a find_tModel call found.
 */
public class TModelListResponse extends UDDIResponse
{
    public TModelListResponse(TModels tModels)
    {
        super("tModelList", tModels);
    }

    protected void appendContent(StringBuffer sb)
    {
        sb.append("<tModelInfos>");
        super.appendContent(sb);
        sb.append("</tModelInfos>");
    }

    protected void appendItem(StringBuffer sb, UDDIElement item)
    {
        TModel tModel = (TModel)item;
        sb.append("<tModelInfo");
        appendAttribute(sb, "tModelKey", tModel.getTModelKey().getKey());
        sb.append('>');
        appendXML(sb, tModel.getName());
        sb.append("</tModelInfo>");
    }
}
