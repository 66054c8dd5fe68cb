/*
 * Wraps binding templates as a bindingDetail; the base writes each template in full as the
 * content.
 */
package com.sysanor.uddi.response;

import com.sysanor.uddi.datastructure.BindingTemplates;

/**
 * bindingDetail: the full binding templates a get_bindingDetail or save_binding call gives.
 */
public class BindingDetailResponse extends UDDIResponse
{
    public BindingDetailResponse(BindingTemplates bindingTemplates)
    {
        super("bindingDetail", bindingTemplates);
    }
}
