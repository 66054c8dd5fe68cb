/*
 * Holds or reads a businessDetail: it is sent from a list of businesses, or read by turning each
 * child of a received element into a BusinessEntity; the base writes each entity in full, and
 * getBusinessEntities casts the base list back.
 */
package com.sysanor.uddi.response;

import com.sysanor.uddi.datastructure.BusinessEntities;
import com.sysanor.uddi.datastructure.BusinessEntity;

import java.util.List;

import org.w3c.dom.Element;

/**
 * businessDetail: the full businesses a get_businessDetail or save_business call gives.
 */
public class BusinessDetailResponse extends UDDIResponse
{
    public BusinessDetailResponse(BusinessEntities businessEntities)
    {
        super("businessDetail", businessEntities);
    }

    /**
     * Reads a businessDetail answer: the businesses of its businessEntity elements.
     */
    public BusinessDetailResponse(Element element)
    {
        this(new BusinessEntities());
        // Every child element is taken to be a businessEntity; names are not checked here.
        List list = children(element);
        for (int i = 0; i < list.size(); i++)
        {
            getBusinessEntities().add(new BusinessEntity((Element)list.get(i)));
        }
    }

    public BusinessEntities getBusinessEntities()
    {
        return (BusinessEntities)getItems();
    }
}
