package com.sysanor.uddi.datasource;

import com.sysanor.uddi.UDDIException;
import com.sysanor.uddi.request.publish.SaveTModelRequest;
import com.sysanor.uddi.response.UDDIResponse;

/**
 * Operations reserved for privileged callers.
 */
public interface PrivilegedAccess {

     /**
      * Saves a tModel through the privileged path.
      *
      * @param request the tModel save request
      *
      * @return UDDIResponse the result of the save
      *
      * @throws UDDIException if the request could not be properly processed
      */
     public UDDIResponse internalSaveTModel(SaveTModelRequest request)
     throws UDDIException;

}
