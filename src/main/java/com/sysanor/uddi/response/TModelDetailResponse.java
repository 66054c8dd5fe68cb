/*
 * Holds or reads a tModelDetail: it is sent from a tModel list, or read by building a TModel from
 * every child of a received element, which can throw UDDIException; the base writes each tModel in
 * full.
 */
package com.sysanor.uddi.response;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.datastructure.TModel;
import com.sysanor.uddi.datastructure.TModels;

import java.util.List;

import org.w3c.dom.Element;

/**
 * tModelDetail: the full tModels a get_tModelDetail or save_tModel call gives.
 */
public class TModelDetailResponse extends UDDIResponse
{
    public TModelDetailResponse(TModels tModels)
    {
        super("tModelDetail", tModels);
    }

    /**
     * Reads a tModelDetail answer: the tModels of its tModel elements.
     */
    public TModelDetailResponse(Element element) throws UDDIException
    {
        this(new TModels());
        List list = children(element);
        for (int i = 0; i < list.size(); i++)
        {
            getTModels().add(new TModel((Element)list.get(i)));
        }
    }

    public TModels getTModels()
    {
        return (TModels)getItems();
    }
}
