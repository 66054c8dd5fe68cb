/*
 * Wraps services as a serviceDetail; the base writes each service in full as the content.
 */
package com.sysanor.uddi.response;

import com.sysanor.uddi.datastructure.BusinessServices;

/**
 * serviceDetail: the full services a get_serviceDetail or save_service call gives.
 */
public class ServiceDetailResponse extends UDDIResponse
{
    public ServiceDetailResponse(BusinessServices businessServices)
    {
        super("serviceDetail", businessServices);
    }
}
