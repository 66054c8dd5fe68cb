package com.sysanor.uddi.response;

import com.sysanor.uddi.datastructure.BusinessEntities;

/**
 * businessDetail: the full businesses a get_businessDetail or save_business call gives.
 */
public class BusinessDetailResponse extends UDDIResponse
{
    public BusinessDetailResponse(BusinessEntities businessEntities)
    {
        super("businessDetail", businessEntities);
    }

    public BusinessEntities getBusinessEntities()
    {
        return (BusinessEntities)getItems();
    }
}
