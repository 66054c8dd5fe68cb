package com.sysanor.uddi.response;

import com.sysanor.uddi.datastructure.TModels;

/**
 * tModelDetail: the full tModels a get_tModelDetail or save_tModel call gives.
 */
public class TModelDetailResponse extends UDDIResponse
{
    public TModelDetailResponse(TModels tModels)
    {
        super("tModelDetail", tModels);
    }
}
